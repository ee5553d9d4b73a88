/*
 * Lists wrong-paper entries from the exam-paper/wrong/list endpoint, filtered by a subject and a
 * time range, and shows either the list or an empty view. The host supplies both filters through
 * newInstance or updateSubjectAndTime. requestPaper builds the query from them on every resume, or
 * when the host asks for a refresh, and parseWrongPaperData chooses between the list and the empty
 * view. The host can also toggle checkboxes, select all, and delete the checked papers, which are
 * removed locally once the server confirms rather than reloaded. Tapping an item opens the detail
 * activity for that paper.
 */
package com.torrono.mobile.zjt.module.mypaper.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.module.mypaper.activity.WrongPaperDetailActivity;
import com.torrono.mobile.zjt.module.mypaper.adapter.WrongPaperAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.response.BaseListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.WrongPaperResponse;
import com.torrono.mobile.zjt.util.CalendarUtil;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Description: 错题
 */
public class WrongPaperFragment extends BaseFragment {
    @BindView(R.id.rv_paper_list)
    RecyclerView mRvPaperList;

    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;

    private KeyValueBean mJumpSubject;

    private KeyValueBean mJumpTime;

    /**
     * pageNumber is never changed here, so every request asks for page 1 of up to 10000 items and
     * the whole filtered list arrives in one response.
     */
    private static final int PAGESIZE = 10000;

    private int pageNumber = 1;

    private WrongPaperAdapter mAdapter;

    /**
     * Both values should be set before the first requestPaper, which sends nothing while either is
     * null.
     */
    public static WrongPaperFragment newInstance(KeyValueBean selectSubject, KeyValueBean selectTime) {

        WrongPaperFragment fragment = new WrongPaperFragment();
        fragment.mJumpSubject = selectSubject;
        fragment.mJumpTime = selectTime;
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_wrong_paper;
    }

    @Override
    public void initViewAndData() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, LinearLayoutManager.VERTICAL, false);
        mRvPaperList.setLayoutManager(layoutManager);
        // A decoration already present is not added again, so a repeated initViewAndData on the
        // same RecyclerView does not stack a second divider.
        if (mRvPaperList.getItemDecorationCount() == 0) {
            // 16 dp is converted to pixels for the current screen and used as the divider size.
            int dp10 = AutoSizeUtils.dp2px(mActivity, 16);
            mRvPaperList.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, dp10));
        }
        mAdapter = new WrongPaperAdapter();

        mAdapter.setOnItemClickListener(new WrongPaperAdapter.OnItemClickListener() {
            @Override
            public void onClick(WrongPaperResponse bean) {
                WrongPaperDetailActivity.start(mActivity, bean);
            }
        });

        mRvPaperList.setAdapter(mAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is fetched on every resume, including the first, so it is refetched after
        // returning from the detail screen; nothing is sent until both filters are set.
        requestPaper();
    }

    public boolean updateCheckStatus(boolean isShowCheck) {
        // Checkbox mode changes only when the adapter and empty view are bound and the empty view
        // is not showing, so an empty list never enters checkbox mode; the return value tells the
        // caller whether the change was applied.
        if (mAdapter != null && mClEmpty != null && mClEmpty.getVisibility() != View.VISIBLE) {
            mAdapter.updateCheckStatus(isShowCheck);
            return true;
        } else {
            return false;
        }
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


    public void updateSubjectAndTime(KeyValueBean subject, KeyValueBean time, boolean isRefreshData) {
        this.mJumpSubject = subject;
        this.mJumpTime = time;
        // With isRefreshData false, the new filters only take effect at the next requestPaper, for
        // example on the next onResume.
        if (isRefreshData) {
            requestPaper();
        }
    }

    private void requestPaper() {
        // A query cannot be built without both filters, so the call does nothing.
        if (mJumpSubject == null || mJumpTime == null) {
            return;
        }
        Log.d(TAG, "wrong requestPaper() called , 科目： " + mJumpSubject.getValue() + " 时间： " + mJumpTime.getValue());
        PostRequest request = ApiService.post("exam-paper/wrong/list");
        request.addParam("pageSize", PAGESIZE);
        request.addParam("pageNumber", pageNumber);
        // Only the exact values "7天内" and "30天内" add a date range from that many days ago to
        // today; any other time value sends no dates. Example: "30天内" with subject "不限" sends
        // pageSize 10000, pageNumber 1, startDate 30 days ago, endDate today and no subjectCode.
        if ("7天内".equals(mJumpTime.getValue())) {
            request.addParam("startDate", CalendarUtil.getDaysAgoDate(7));
            request.addParam("endDate", CalendarUtil.getTodayDate());
        } else if ("30天内".equals(mJumpTime.getValue())) {
            request.addParam("startDate", CalendarUtil.getDaysAgoDate(30));
            request.addParam("endDate", CalendarUtil.getTodayDate());
        }
        // The "不限" subject value leaves out subjectCode, so no subject filter is sent; any other
        // value sends its key.
        if (!"不限".equals(mJumpSubject.getValue())) {
            request.addParam("subjectCode", mJumpSubject.getKey());
        }
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<BaseListBean<WrongPaperResponse>>, BaseListBean<WrongPaperResponse>>() {
            @Override
            protected void onApiSuccess(BaseListBean<WrongPaperResponse> data) {
                // The response can arrive after the fragment's context is gone, so views are
                // touched only while it is still valid.
                if (!isContextInvalid()) {
                    parseWrongPaperData(data);
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(errMsg);
                }
            }
        }));
    }

    private void parseWrongPaperData(BaseListBean<WrongPaperResponse> data) {
        // A null response, a null list and an empty list all show the empty view and hide the
        // list; the adapter keeps its previous data in that case.
        if (data != null && data.getDataList() != null && data.getDataList().size() != 0) {
            mRvPaperList.setVisibility(View.VISIBLE);
            mClEmpty.setVisibility(View.GONE);
            mAdapter.updateData(data.getDataList());
        } else {
            mRvPaperList.setVisibility(View.GONE);
            mClEmpty.setVisibility(View.VISIBLE);
        }
    }

    public void requestDeletePaper() {
        if (mAdapter == null) return;
        // Captured as final so that the success callback removes exactly the items that were
        // checked when the request was sent.
        final List<WrongPaperResponse> wrongPaperList = mAdapter.getCheckedQuesList();
        if (wrongPaperList == null || wrongPaperList.size() == 0) {
            showToast("暂未选中错题卷");
            return;
        }

        // The server takes only ids, so each checked paper is reduced to its id, in the same
        // order.
        List<String> list = new ArrayList<>();
        for (WrongPaperResponse paper : wrongPaperList) {
            list.add(paper.getId());
        }
        IdsRequest idsRequest = new IdsRequest();
        idsRequest.setIds(list);
        PostRequest request = ApiService.post("exam-paper/wrong/delete");
        request.addObject(idsRequest);
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<String>, String>() {
            @Override
            protected void onApiSuccess(String data) {
                Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                showToast("删除成功");

                if (mAdapter != null) {
                    // The deleted papers are removed locally instead of being refetched; when none
                    // remain, the empty view replaces the list just as parseWrongPaperData would.
                    mAdapter.notifyRemove(wrongPaperList);
                    if (mAdapter.getItemCount() == 0) {
                        mRvPaperList.setVisibility(View.GONE);
                        mClEmpty.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            protected void onError(int errCode, String errMsg) {
                super.onError(errCode, errMsg);
                Log.d(TAG, "onError() called with: code = [" + errCode + "], text = [" + errMsg + "]");
                if (!isContextInvalid()) {
                    hideLoading();
                    showToast(errMsg);
                }
            }
        }));
    }
}
