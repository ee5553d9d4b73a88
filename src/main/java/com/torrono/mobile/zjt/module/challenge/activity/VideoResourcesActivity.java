/*
 * Shows a textbook's chapters and the video resources under each chapter, filtered by a grade,
 * subject and textbook that the user picks from three dialogs. Loading runs as a chain of
 * requests: initData reads the saved user and calls requestTextbooks, whose first result drives
 * requestChapterList, whose first chapter drives requestResources. Changing a picker re-enters the
 * chain at the matching step. mGradeCode, mSubjectCode and mBookCode hold the current choice and
 * are read by the requests, and getStageId derives the stage from the grade. The two adapters are
 * built over mChapterList and mResourceList, and the code only clears and refills those lists in
 * place, then calls notifyDataSetChanged.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.challenge.adapter.VideoChapterAdapter;
import com.torrono.mobile.zjt.module.challenge.adapter.VideoContentAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.ResourcesRequest;
import com.torrono.mobile.zjt.net.response.ChapterBean;
import com.torrono.mobile.zjt.net.response.ChapterResourceBean;
import com.torrono.mobile.zjt.net.response.GradeSubjectResponse;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.ResourceBean;
import com.torrono.mobile.zjt.net.response.ResourceListBean;
import com.torrono.mobile.zjt.net.response.TextbookBean;
import com.torrono.mobile.zjt.net.response.UserInfoBean;
import com.torrono.mobile.zjt.util.ToastUtils;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class VideoResourcesActivity extends BaseActivity {
    private static final String TAG = "VideoResourcesActivity";
    @BindView(R.id.rv_chapter)
    RecyclerView mRvChapter;
    @BindView(R.id.rv_content)
    RecyclerView mRvContent;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_grade)
    TextView mTvGrade;
    @BindView(R.id.tv_subject)
    TextView mTvSubject;
    @BindView(R.id.tv_textbook)
    TextView mTvTextbook;
    @BindView(R.id.scroller)
    NestedScrollView mScroller;
    @BindView(R.id.cl_empty)
    ConstraintLayout mNoData;
    @BindView(R.id.ll_no_video)
    ConstraintLayout mNoVideo;
    /**
     * Each adapter is handed its list at construction, so these two lists are never reassigned;
     * the code clears and refills them and then notifies the adapter.
     */
    private List<ChapterBean> mChapterList = new ArrayList<>(10);
    private VideoChapterAdapter mChapterAdapter = new VideoChapterAdapter(mChapterList);
    private List<ChapterResourceBean> mResourceList = new ArrayList<>(10);
    private VideoContentAdapter mContentAdapter = new VideoContentAdapter(mResourceList);
    /**
     * A picker is built fresh on every click and set back to null in onPause, so a non-null field
     * means a dialog may still be open.
     */
    private OptionsPickerView<String> mGradePicker;
    private OptionsPickerView<String> mSubjectPicker;
    private OptionsPickerView<String> mTextbookPicker;
    /**
     * mSubjectList and mGradeList are filled once in initData; a picker's selected index is used
     * directly as an index into them.
     */
    private List<KeyValueBean> mSubjectList;
    private List<KeyValueBean> mGradeList;
    private List<TextbookBean> mTextbookList = new ArrayList<>();
    private UserInfoBean mUserInfoBean;
    /**
     * Holds a numeric string that getStageId parses; it stays null when the saved user has no
     * grade and no grade has been picked yet.
     */
    private String mGradeCode;
    private String mSubjectCode;
    /**
     * The display names run parallel to mSubjectList and mGradeList by index, which is what lets
     * option indexes map back to the beans.
     */
    private ArrayList<String> mSubjectNameList = new ArrayList<>();
    private ArrayList<String> mGradeNameList = new ArrayList<>();
    /**
     * The id of the textbook shown last, used only to preselect that entry when the textbook
     * picker opens again.
     */
    private String mBookCode;

    /**
     * Does nothing when given a null context.
     */
    public static void start(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, VideoResourcesActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_resources;
    }

    @Override
    protected void initViewAndData() {
        addNavigationBarHeightToViewPaddingBottom(R.id.cl_root);
        // 10dp is converted to pixels once and shared as the divider size for both lists.
        int dp = AutoSizeUtils.dp2px(mActivity, 10);
        mRvChapter.addItemDecoration(new LinearRecycleViewDivider(1, dp));
        mRvChapter.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        // Selecting a chapter marks only that row as selected, rebuilds the resource groups from
        // its children and reloads the resources; requestChapterList repeats the same steps for
        // index 0.
        mChapterAdapter.setOnItemSelectListener(position -> {
            for (int i = 0; i < mChapterList.size(); i++) {
                mChapterList.get(i).setSelected(i == position);
            }
            mChapterAdapter.notifyDataSetChanged();
            mTvTitle.setText(mChapterList.get(position).getTitle());
            mResourceList.clear();
            List<ChapterBean> children = mChapterList.get(position).getChildren();
            // Example: a chapter with two children gives an array of length 3, with the chapter's
            // own value at index 0 followed by each child's value. mResourceList gets only the two
            // child groups, so fetched items can land only under children.
            String[] categoryIdList = new String[children.size() + 1];
            categoryIdList[0] = mChapterList.get(position).getValue();
            for (int i1 = 0; i1 < children.size(); i1++) {
                categoryIdList[i1 + 1] = children.get(i1).getValue();
                mResourceList.add(
                        new ChapterResourceBean(
                                children.get(i1).getTitle(),
                                children.get(i1).getValue()
                        )
                );
            }
            requestResources(categoryIdList);
        });
        mRvChapter.setAdapter(mChapterAdapter);
        mRvContent.addItemDecoration(new LinearRecycleViewDivider(1, dp));
        mRvContent.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mContentAdapter.setOnItemClickListener(item -> {
            // Example: type "video", stage 2, subject "3" and file "a.mp4" give URL_RESOURCES +
            // "resource/video/2/3/a.mp4". %d takes getStageId's value directly as an integer.
            String url = String.format("%sresource/%s/%d/%s/%s",
                    BaseConfig.URL_RESOURCES,
                    item.getType(),
                    item.getStageId(),
                    item.getSubjectId(),
                    item.getFileUrl()
            );
            Log.i(TAG, "URL:" + url);
            PlayActivity.start(VideoResourcesActivity.this, url, item.getId());
        });

        mRvContent.setAdapter(mContentAdapter);
        initData();
    }


    private void initData() {
        // Subjects come from the user's grade. The first one becomes the default code, but the
        // subject label is not filled in here.
        mSubjectList = new ArrayList<>(BusinessHelper.getSubjectListByMyGrade());
        for (KeyValueBean textbook : mSubjectList) {
            mSubjectNameList.add(textbook.getValue());
        }
        mSubjectCode = mSubjectList.get(0).getKey();

        mGradeList = new ArrayList<>(Config.getGradeSubjectInfo().getGradeList());
        for (KeyValueBean grade : mGradeList) {
            mGradeNameList.add(grade.getValue());
        }

        mUserInfoBean = UserInfoHelper.getUserInfoBean();
        // Without a saved user, the method stops after labelling the grade as unset. No textbook
        // request is made, and showGradePicker will refuse to open.
        if (mUserInfoBean == null) {
            mTvGrade.setText("未设置");
            return;
        }

        // mGradeCode takes the user's grade even when the grade/subject config is absent; only the
        // label lookup depends on that config.
        if (!TextUtils.isEmpty(mUserInfoBean.getGradeId())) {
            GradeSubjectResponse gradeSubjectInfo = Config.getGradeSubjectInfo();
            if (gradeSubjectInfo != null) {
                mTvGrade.setText(gradeSubjectInfo.getGradeNameByKey(mUserInfoBean.getGradeId()));
            }
            mGradeCode = mUserInfoBean.getGradeId();
        } else {
            mTvGrade.setText("未设置");
        }

        requestTextbooks();
    }


    /**
     * Dismisses any open picker and drops it so that a picker is never kept across a pause.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (mGradePicker != null) {
            mGradePicker.dismiss();
            mGradePicker = null;
        }

        if (mSubjectPicker != null) {
            mSubjectPicker.dismiss();
            mSubjectPicker = null;
        }

        if (mTextbookPicker != null) {
            mTextbookPicker.dismiss();
            mTextbookPicker = null;
        }
    }

    @OnClick({R.id.tv_grade, R.id.tv_subject, R.id.tv_textbook
    })
    public void onClick(View view) {
        // The textbook picker opens only when textbooks are loaded; otherwise a toast is shown
        // instead. The grade and subject pickers always try to open.
        switch (view.getId()) {
            case R.id.tv_grade:
                showGradePicker();
                break;
            case R.id.tv_subject:
                showSubjectPicker();
                break;
            case R.id.tv_textbook:
                if (mTextbookList.isEmpty()) {
                    ToastUtils.getInstance().show("暂无教材");
                } else {
                    showTextbookVersionPicker();
                }
                break;
        }
    }

    /**
     * Needs user info to be present. Any previous instance is dismissed first, so only one grade
     * dialog exists at a time.
     */
    private void showGradePicker() {
        if (mUserInfoBean == null) {
            return;
        }

        if (mGradePicker != null) {
            mGradePicker.dismiss();
            mGradePicker = null;
        }

        mGradePicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                KeyValueBean gradeBean = mGradeList.get(options1);
                mGradeCode = gradeBean.getKey();
                mTvGrade.setText(gradeBean.getValue());
                // Clearing before the reload means a textbook click shows the toast until the new
                // list arrives, instead of offering textbooks from the old grade.
                mTextbookList.clear();
                requestTextbooks();
            }
        })
                .setItemVisibleCount(6)
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择年级")
                .isDialog(true)
                .build();
        mGradePicker.setPicker(mGradeNameList);
        if (Config.getGradeSubjectInfo() != null) {
            // Preselects the current grade by its position in the config, found through
            // indexOfGrade.
            int gradeIndex = Config.getGradeSubjectInfo().indexOfGrade(mGradeCode);
            mGradePicker.setSelectOptions(gradeIndex);
        }
        mGradePicker.show();
    }

    private void showSubjectPicker() {
        if (mSubjectPicker != null) {
            mSubjectPicker.dismiss();
            mSubjectPicker = null;
        }

        mSubjectPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                KeyValueBean subjectBean = mSubjectList.get(options1);
                mSubjectCode = subjectBean.getKey();
                mTvSubject.setText(subjectBean.getValue());
                mTextbookList.clear();
                requestTextbooks();
            }
        })
                .setItemVisibleCount(6)
                .isDialog(true)
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择学科")
                .build();
        mSubjectPicker.setPicker(mSubjectNameList);
        // The loop has no break, so if keys repeat, the last match is the one preselected.
        for (int i = 0; i < mSubjectList.size(); i++) {
            if (TextUtils.equals(mSubjectList.get(i).getKey(), mSubjectCode)) {
                mSubjectPicker.setSelectOptions(i);
            }
        }
        mSubjectPicker.show();
    }

    private void showTextbookVersionPicker() {
        // The labels use the same "bookName-versionName" format that requestTextbooks writes to
        // mTvTextbook.
        ArrayList<String> textbookList = new ArrayList<>();
        for (TextbookBean textbook : mTextbookList) {
            textbookList.add(String.format("%s-%s", textbook.getBookName(), textbook.getVersionName()));
        }

        if (mTextbookPicker != null) {
            mTextbookPicker.dismiss();
            mTextbookPicker = null;
        }

        mTextbookPicker = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                TextbookBean textbookBean = mTextbookList.get(options1);
                mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
                // Reloading chapters for the chosen book also reloads resources for its first
                // chapter, through requestChapterList.
                requestChapterList(textbookBean.getBookId());
                mBookCode = textbookBean.getBookId();
            }
        })
                .setItemVisibleCount(6)
                .isDialog(true)
                .setCancelColor(Color.parseColor("#6B7280"))
                .setTitleText("选择教材")
                .build();
        for (int i = 0; i < mTextbookList.size(); i++) {
            if (mTextbookList.get(i).getBookId().equals(mBookCode)) {
                mTextbookPicker.setSelectOptions(i);
                break;
            }
        }
        mTextbookPicker.setPicker(textbookList);
        mTextbookPicker.show();
    }

    /**
     * Posts the stage, subject and book id. Only the chapter list is replaced; the grade and
     * subject labels are left as they are.
     */
    private void requestChapterList(String bookId) {
        int stageId = getStageId();
        mRequestTags.add(ApiService.post("content/category/list")
                .addParam("stageId", stageId)
                .addParam("subjectId", mSubjectCode)
                .addParam("bookId", bookId)
                .enqueue(new ApiCallback<ApiResponse<List<ChapterBean>>, List<ChapterBean>>() {
                    @Override
                    protected void onApiSuccess(List<ChapterBean> data) {
                        // A null or empty result shows the no-data view and hides the chapter
                        // list, the content scroller and the no-video view.
                        if (data == null || data.isEmpty()) {
                            mNoData.setVisibility(View.VISIBLE);
                            mRvChapter.setVisibility(View.GONE);
                            mScroller.setVisibility(View.GONE);
                            mNoVideo.setVisibility(View.GONE);
                        } else {
                            mNoData.setVisibility(View.GONE);
                            mRvChapter.setVisibility(View.VISIBLE);
                            mScroller.setVisibility(View.VISIBLE);

                            mChapterList.clear();
                            mChapterList.addAll(data);

                            //默认选择第一个
                            mChapterList.get(0).setSelected(true);
                            mChapterAdapter.notifyDataSetChanged();
                            mTvTitle.setText(mChapterList.get(0).getTitle());
                            List<ChapterBean> children = mChapterList.get(0).getChildren();

                            mResourceList.clear();
                            String[] categoryIdList = new String[children.size() + 1];
                            categoryIdList[0] = mChapterList.get(0).getValue();
                            for (int i = 0; i < children.size(); i++) {
                                categoryIdList[i + 1] = children.get(i).getValue();
                                mResourceList.add(new ChapterResourceBean(children.get(i).getTitle(), children.get(i).getValue()));
                            }
                            requestResources(categoryIdList);
                        }
                    }

                    // A failure is shown the same way as an empty chapter list.
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        mNoData.setVisibility(View.VISIBLE);
                        mRvChapter.setVisibility(View.GONE);
                        mScroller.setVisibility(View.GONE);
                        mNoVideo.setVisibility(View.GONE);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                    }
                })
        );
    }

    /**
     * Posts the current grade, stage and subject. When the request succeeds, the first textbook is
     * auto-selected and the chain continues into chapters.
     */
    private void requestTextbooks() {
        int stageId = getStageId();
        mRequestTags.add(ApiService.post("content/textbook/list")
                .addParam("gradeId", mGradeCode)
                .addParam("stageId", stageId)
                .addParam("subjectId", mSubjectCode)
                .enqueue(new ApiCallback<ApiResponse<List<TextbookBean>>, List<TextbookBean>>() {
                    @Override
                    protected void onApiSuccess(List<TextbookBean> data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        // The list is replaced rather than appended to, so repeated reloads do not
                        // pile up entries.
                        mTextbookList.clear();
                        mTextbookList.addAll(data);
                        if (mTextbookList.isEmpty()) {
                            mTvTextbook.setText("暂无教材");
                            // With no textbooks, the label says so and the same no-data layout
                            // used for empty chapters is shown.
                            mNoData.setVisibility(View.VISIBLE);
                            mRvChapter.setVisibility(View.GONE);
                            mScroller.setVisibility(View.GONE);
                            mNoVideo.setVisibility(View.GONE);
                        } else {
                            TextbookBean textbookBean = mTextbookList.get(0);
                            mTvTextbook.setText(String.format("%s-%s", textbookBean.getBookName(), textbookBean.getVersionName()));
                            requestChapterList(textbookBean.getBookId());
                            mBookCode = textbookBean.getBookId();
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        // On failure the user only gets a toast, and the views keep whatever they
                        // showed before.
                        showToast("获取教材失败");
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                    }
                })
        );
    }

    /**
     * Sends the category ids together with the grade, stage and subject as a ResourcesRequest
     * body. The result is grouped into the entries that the caller put in mResourceList just
     * before.
     */
    private void requestResources(String[] categoryIdList) {
        int stageId = getStageId();
        ResourcesRequest request = new ResourcesRequest(categoryIdList, mGradeCode, stageId, mSubjectCode);
        mRequestTags.add(ApiService.post("content/resource/list")
                .addObject(request)
                .enqueue(new ApiCallback<ApiResponse<ResourceListBean>, ResourceListBean>() {
                    @Override
                    protected void onApiSuccess(ResourceListBean data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        if (data == null || data.getDataList() == null || data.getDataList().isEmpty()) {
                            mResourceList.clear();
                            mContentAdapter.notifyDataSetChanged();
                            mNoVideo.setVisibility(View.VISIBLE);
                            mScroller.setVisibility(View.GONE);
                        } else {
                            mNoVideo.setVisibility(View.GONE);
                            mScroller.setVisibility(View.VISIBLE);
                            // Each returned resource is appended to every group whose value equals
                            // its categoryId. A resource whose category matches no group, such as
                            // one filed under the parent chapter id at index 0, is not shown.
                            for (ResourceBean datum : data.getDataList()) {
                                for (ChapterResourceBean resourceBean : mResourceList) {
                                    if (resourceBean.getValue().equals(datum.getCategoryId())) {
                                        resourceBean.getDataList().add(datum);
                                    }
                                }
                            }
                            // The explicit iterator lets groups be removed during the walk without
                            // a ConcurrentModificationException. Groups that received no resources
                            // are dropped, so only children with videos are listed.
                            for (Iterator<ChapterResourceBean> i = mResourceList.iterator(); i.hasNext(); ) {
                                ChapterResourceBean resourceBean = i.next();
                                if (resourceBean.getDataList() == null || resourceBean.getDataList().isEmpty()) {
                                    i.remove();
                                }
                            }
                            mContentAdapter.notifyDataSetChanged();
                            // If every group was dropped, the no-video view is shown even though
                            // the server returned items.
                            if (mResourceList.isEmpty()) {
                                mNoVideo.setVisibility(View.VISIBLE);
                                mScroller.setVisibility(View.GONE);
                            }
                        }
                    }

                    // On error the groups are cleared and the no-video view replaces the content.
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                        mResourceList.clear();
                        mContentAdapter.notifyDataSetChanged();
                        mNoVideo.setVisibility(View.VISIBLE);
                        mScroller.setVisibility(View.GONE);
                    }
                })
        );
    }

    /**
     * Maps the grade code to a stage: an empty code gives 1, 10 and above give 3, 7 to 9 give 2,
     * and anything lower gives 1. Example: "8" gives 2 and "12" gives 3.
     */
    private int getStageId() {
        if (TextUtils.isEmpty(mGradeCode)) {
            return 1;
        }
        if (Integer.parseInt(mGradeCode) >= 10) {
            return 3;
        } else if (Integer.parseInt(mGradeCode) >= 7) {
            return 2;
        } else {
            return 1;
        }
    }
}
