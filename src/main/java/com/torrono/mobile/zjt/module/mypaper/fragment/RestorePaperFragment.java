/*
 * Lists restore papers from the server under a subject and time filter, lets the user check and
 * delete them, and opens a tapped paper for saving once its page images are cached locally.
 * onResume clears the two flags and calls requestPaper, whose reply goes to parseWrongPaperData to
 * switch between the list and the empty views. A row tap runs goPapersSaveActivity, which builds
 * PaperBean pages, fetches and rectifies their images on an io thread through download, then
 * starts PapersSaveActivity. The flags mIsGoingPaperSaveActivity and mIsDownloadDialogShowing are
 * shared by those steps and their callbacks.
 */
package com.torrono.mobile.zjt.module.mypaper.fragment;

import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.lib.image.rectify.ImageRectify;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.entity.PaperBlockBean;
import com.torrono.mobile.zjt.module.mainpage.activity.CameraCaptureActivity;
import com.torrono.mobile.zjt.module.mainpage.activity.PapersSaveActivity;
import com.torrono.mobile.zjt.module.mypaper.adapter.RestorePaperAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.BaseListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.RestorePaperResponse;
import com.torrono.mobile.zjt.util.CalendarUtil;
import com.torrono.mobile.zjt.util.DownloadUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class RestorePaperFragment extends BaseFragment {

    @BindView(R.id.rv_paper_list)
    RecyclerView mRvPaperList;
    @BindView(R.id.tv_ques_collect)
    TextView mTvQuesCollect;
    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;

    private KeyValueBean mJumpSubject;
    private KeyValueBean mJumpTime;
    /**
     * mPageNumber stays 1 in this class, so each request asks for a single page of up to 10000
     * papers.
     */
    private final int PAGE_SIZE = 10000;
    private int mPageNumber = 1;

    private RestorePaperAdapter mAdapter;
    /**
     * Set on the first row tap so further taps are ignored while a paper is being prepared;
     * cleared on download failure and in onResume.
     */
    private boolean mIsGoingPaperSaveActivity = false;
    /**
     * Makes download show the loading dialog at most once per batch; cleared when the batch
     * succeeds or fails and in onResume.
     */
    private boolean mIsDownloadDialogShowing = false;
    /**
     * Holds the latest download batch so onDestroyView can dispose it; each new tap overwrites it.
     */
    private Disposable mDownloadDisposable;

    /**
     * Both values should be set before the first requestPaper, which sends nothing while either is
     * null.
     */
    public static RestorePaperFragment newInstance(KeyValueBean subjectBean, KeyValueBean timeBean) {
        RestorePaperFragment fragment = new RestorePaperFragment();
        fragment.mJumpSubject = subjectBean;
        fragment.mJumpTime = timeBean;
        return fragment;
    }

    @Override
    public void initViewAndData() {
        LinearLayoutManager manager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvPaperList.setLayoutManager(manager);
        // Adding the divider only when none is present keeps repeated calls on the same
        // RecyclerView from stacking 16dp gaps.
        if (mRvPaperList.getItemDecorationCount() == 0) {
            int itemSpace = AutoSizeUtils.dp2px(mActivity, 16);
            mRvPaperList.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, itemSpace));
        }
        mAdapter = new RestorePaperAdapter();
        mAdapter.setOnItemClickListener(new RestorePaperAdapter.OnItemClickListener() {
            @Override
            public void onClick(RestorePaperResponse bean) {
                goPapersSaveActivity(bean);
            }
        });
        mRvPaperList.setAdapter(mAdapter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_restore_paper;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The success path of a download batch leaves mIsGoingPaperSaveActivity true, so returning
        // here from PapersSaveActivity is what makes rows tappable again; the list is also
        // reloaded on every resume.
        mIsGoingPaperSaveActivity = false;
        mIsDownloadDialogShowing = false;
        hideLoading();
        requestPaper();
    }

    @Override
    public void onDestroyView() {
        // Disposing before super stops a running download batch from delivering its result once
        // the views are gone.
        if (mDownloadDisposable != null) {
            mDownloadDisposable.dispose();
        }
        super.onDestroyView();
    }

    /**
     * The collect button is visible only together with the empty state, and opens camera capture
     * in its papers section.
     */
    @OnClick({R.id.tv_ques_collect})
    public void onClick(View v) {
        CameraCaptureActivity.start(getContext(), CameraCaptureActivity.SECTION_PAPERS);
    }

    /**
     * Returns false and changes nothing before the views and adapter exist or while the empty
     * state shows, so the caller can tell whether check mode actually changed.
     */
    public boolean updateCheckStatus(boolean isShowCheck) {
        if (mAdapter == null || mClEmpty == null || mClEmpty.getVisibility() == View.VISIBLE) {
            return false;
        }
        mAdapter.updateCheckStatus(isShowCheck);
        return true;
    }

    public boolean isShowCheckBox() {
        if (mAdapter != null) {
            return mAdapter.isShowCheck();
        }
        return false;
    }

    public void checkAllOrNothing() {
        Log.d(TAG, "checkAllOrNothing() called");
        if (mAdapter != null) {
            mAdapter.checkAllOrNothing();
        }
    }

    /**
     * With immRefresh false the new filter is only stored, and the requestPaper call in the next
     * onResume sends it.
     */
    public void updateSubjectAndTime(KeyValueBean subjectBean, KeyValueBean timeBean, boolean immRefresh) {
        mJumpSubject = subjectBean;
        mJumpTime = timeBean;
        if (immRefresh) {
            requestPaper();
        }
    }

    private void requestPaper() {
        if (mJumpSubject == null || mJumpTime == null) {
            return;
        }
        Log.d(TAG, "restore requestPaper() called" + " , 科目： " + mJumpSubject.getValue() + " 时间： " + mJumpTime.getValue());
        PostRequest request = ApiService.post("exam-paper/restore/list");
        request.addParam("pageSize", PAGE_SIZE);
        request.addParam("pageNumber", mPageNumber);
        // The 7-day and 30-day labels send a range from that many days ago to today; any other
        // time label sends no startDate or endDate.
        if ("7天内".equals(mJumpTime.getValue())) {
            request.addParam("startDate", CalendarUtil.getDaysAgoDate(7));
            request.addParam("endDate", CalendarUtil.getTodayDate());
        } else if ("30天内".equals(mJumpTime.getValue())) {
            request.addParam("startDate", CalendarUtil.getDaysAgoDate(30));
            request.addParam("endDate", CalendarUtil.getTodayDate());
        }
        // Any subject label other than 不限 filters by that subject's key.
        if (!"不限".equals(mJumpSubject.getValue())) {
            request.addParam("subjectCode", mJumpSubject.getKey());
        }
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<BaseListBean<RestorePaperResponse>>, BaseListBean<RestorePaperResponse>>() {
            @Override
            protected void onApiSuccess(BaseListBean<RestorePaperResponse> data) {
                // The reply can arrive after the fragment has lost its context, and
                // parseWrongPaperData touches views, so it is skipped then.
                if (isContextInvalid()) {
                    return;
                }
                parseWrongPaperData(data);
            }

            @Override
            protected void onError(int code, String text) {
                super.onError(code, text);
                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                if (isContextInvalid()) {
                    return;
                }
                hideLoading();
                showToast(text);
            }
        }));
    }

    private void parseWrongPaperData(BaseListBean<RestorePaperResponse> data) {
        // A null body, a null list and an empty list all show the empty state with the collect
        // button, and leave the adapter holding its previous rows.
        if (data == null || data.getDataList() == null || data.getDataList().size() == 0) {
            mRvPaperList.setVisibility(View.GONE);
            mTvQuesCollect.setVisibility(View.VISIBLE);
            mClEmpty.setVisibility(View.VISIBLE);
        } else {
            mRvPaperList.setVisibility(View.VISIBLE);
            mTvQuesCollect.setVisibility(View.GONE);
            mClEmpty.setVisibility(View.GONE);
            mAdapter.updateData(data.getDataList());
        }
    }

    private void goPapersSaveActivity(RestorePaperResponse paperBean) {
        // Only the first tap counts until the flag is cleared, so a double tap starts a single
        // download batch.
        if (mIsGoingPaperSaveActivity) {
            return;
        }
        mIsGoingPaperSaveActivity = true;

        List<RestorePaperResponse.PageListBean> pageList = paperBean.getPageList();
        ArrayList<PaperBean> paperList = new ArrayList<>(pageList.size());
        for (int i = 0; i < pageList.size(); i++) {
            RestorePaperResponse.PageListBean pageListBean = pageList.get(i);
            List<RestorePaperResponse.PageListBean.WrongQuestionsBean> list = pageListBean.getWrongQuestions();
            ArrayList<PaperBlockBean> blockList = new ArrayList<>(list.size());
            for (RestorePaperResponse.PageListBean.WrongQuestionsBean bean : list) {
                // Each question box arrives as x, y, width and height and becomes left, top,
                // right, bottom; for example x 10, y 20, width 30, height 40 gives 10, 20, 40, 60.
                blockList.add(new PaperBlockBean(bean.getId(), bean.getX().intValue(), bean.getY().intValue(),
                        bean.getX().intValue() + bean.getWidth().intValue(), bean.getY().intValue() + bean.getHeight().intValue(),
                        bean.getImageUrl()));
            }
            PaperBean paper = new PaperBean(pageListBean.getImageUrl(), pageListBean.getOriginalImageUrl(), blockList);
            // Only the first page starts out selected.
            paper.isSelected = i == 0;
            paperList.add(paper);
        }

        String title = paperBean.getTitle();
        String exampaperId = paperBean.getId();
        String subjectCode = paperBean.getSubjectCode();
        String gradeCode = paperBean.getGradeCode();
        String semesterCode = paperBean.getSemesterCode();

        // Download the page images and write a rectified copy of each on the io thread
        mDownloadDisposable = Observable.create((ObservableOnSubscribe<ArrayList<PaperBean>>) emitter -> {
            for (PaperBean paperBean1 : paperList) {
                // An empty handwriteRemovePath is allowed; only an empty main page path stops the
                // batch.
                paperBean1.handwriteRemovePath = download(paperBean1.handwriteRemoveUrl);
                paperBean1.path = download(paperBean1.url);
                if (TextUtils.isEmpty(paperBean1.path)) {
                    // tryOnError drops the error instead of reporting it as undeliverable if the
                    // batch was already disposed.
                    emitter.tryOnError(new IOException("page image download failed"));
                    return;
                }
                // The rectified copy goes next to the cached page with an adapt_ prefix, so a page
                // cached as cache/p1.jpg is rectified into cache/adapt_p1.jpg.
                String fileName = paperBean1.path.substring(paperBean1.path.lastIndexOf("/") + 1);
                String adaptPath = mActivity.getCacheDir().getAbsolutePath() + File.separator + "adapt_" + fileName;
                ImageRectify.rectify(paperBean1.path, adaptPath);
                paperBean1.rectified = adaptPath;
            }
            emitter.onNext(paperList);
            emitter.onComplete();
        }).subscribeOn(Schedulers.io())
          .subscribe(papers -> {
              hideLoading();
              mIsDownloadDialogShowing = false;
              PapersSaveActivity.start(mActivity, exampaperId, title, subjectCode, gradeCode, semesterCode, papers);
          }, throwable -> {
              // Both flags are reset so the next tap retries the whole batch; the error arrives on
              // the io thread, so hiding the dialog and the toast are posted to the UI thread.
              Log.e(TAG, "download page images failed", throwable);
              mIsDownloadDialogShowing = false;
              mIsGoingPaperSaveActivity = false;
              runOnUiThread(() -> {
                  hideLoading();
                  showToast("加载题目图片失败");
              });
          });
    }

    /**
     * Returns the local path, or an empty string for an empty url or a failed download. The cache
     * file is named after the url's last path segment and reused when it already exists, so cached
     * pages skip the network.
     */
    private String download(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        String fileName = url.substring(url.lastIndexOf("/") + 1);
        String localPath = mActivity.getCacheDir().getAbsolutePath() + File.separator + fileName;
        if (new File(localPath).exists()) {
            return localPath;
        }
        // The loading dialog appears before the first real download of a batch, so a batch served
        // fully from cache shows none.
        if (!mIsDownloadDialogShowing) {
            mIsDownloadDialogShowing = true;
            runOnUiThread(() -> showLoading("加载题目图片中..."));
        }
        // syncDownload blocks the calling thread, which here is the io thread of the download
        // batch.
        if (DownloadUtil.syncDownload(url, localPath)) {
            return localPath;
        } else {
            return "";
        }
    }

    /**
     * Sends the ids of the checked papers for deletion; with none checked it only shows a toast.
     * The list captured here, not the check state at reply time, decides which rows are removed on
     * success.
     */
    public void requestDeletePaper() {
        if (mAdapter == null) {
            return;
        }
        final List<RestorePaperResponse> wrongPaperList = mAdapter.getCheckedQuesList();
        if (wrongPaperList != null && wrongPaperList.size() != 0) {
            List<String> ids = new ArrayList<>();
            for (RestorePaperResponse bean : wrongPaperList) {
                ids.add(bean.getId());
            }
            IdsRequest request = new IdsRequest();
            request.setIds(ids);
            mRequestTags.add(ApiService.post("exam-paper/restore/delete")
                    .addObject(request)
                    .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                        @Override
                        protected void onApiSuccess(String data) {
                            Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                            showToast("删除成功");
                            if (mAdapter != null) {
                                mAdapter.notifyRemove(wrongPaperList);
                                // Removing the last row switches to the same empty state
                                // parseWrongPaperData shows for an empty reply.
                                if (mAdapter.getItemCount() == 0) {
                                    mRvPaperList.setVisibility(View.GONE);
                                    mTvQuesCollect.setVisibility(View.VISIBLE);
                                    mClEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        }

                        @Override
                        protected void onError(int code, String text) {
                            super.onError(code, text);
                            Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                            if (isContextInvalid()) {
                                return;
                            }
                            hideLoading();
                            showToast(text);
                        }
                    }));
        } else {
            showToast("暂未选中重练卷");
        }
    }
}
