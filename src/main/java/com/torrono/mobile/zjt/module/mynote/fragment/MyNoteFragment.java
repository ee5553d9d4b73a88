/*
 * Lists the user's notes for one subject under a grade and semester filter, and lets the list
 * switch into checkbox mode for bulk deletion. Filter values come from newInstance, from
 * MyNoteActivity on every onResume, and from the "myNoteClassifyChange" bus event, and each of
 * these routes ends in requestMyNote, which posts the filter to the note list endpoint.
 * parseMyNote then switches between the RecyclerView and the empty view, and isMyNoteListEmpty and
 * changeCheckStatus later read that visibility. requestDeleteNote sends the checked ids and
 * removes those rows locally when the request succeeds.
 */
package com.torrono.mobile.zjt.module.mynote.fragment;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.ClassifyChangeBean;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteActivity;
import com.torrono.mobile.zjt.module.mynote.activity.MyNoteDetailActivity;
import com.torrono.mobile.zjt.module.mynote.adapter.MyNoteAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.request.IdsRequest;
import com.torrono.mobile.zjt.net.request.MyNoteRequest;
import com.torrono.mobile.zjt.net.response.BaseListBean;
import com.torrono.mobile.zjt.net.response.KeyValueBean;
import com.torrono.mobile.zjt.net.response.MyNoteResponse;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class MyNoteFragment extends BaseFragment {
    @BindView(R.id.rv_note_list)
    RecyclerView mRvNoteList;
    @BindView(R.id.cl_empty)
    ViewGroup mClEmpty;
    private MyNoteAdapter mAdapter;
    /**
     * Subject this page filters by, set by newInstance.
     */
    public KeyValueBean mSubjectBean;
    private KeyValueBean mCurGrade;
    private KeyValueBean mCurSemester;
    /**
     * A single request asks for up to 10000 notes on page 1, so the whole list arrives in one
     * reply.
     */
    private final int PAGE_SIZE = 10000;
    /**
     * Page number sent with each list request; nothing in this class changes it from 1.
     */
    private int mPageNumber = 1;

    /**
     * The fields are filled directly; onResume or the bus event may replace grade and semester
     * later.
     */
    public static MyNoteFragment newInstance(KeyValueBean subjectBean, KeyValueBean curGrade, KeyValueBean curSemester) {
        MyNoteFragment fragment = new MyNoteFragment();
        fragment.mSubjectBean = subjectBean;
        fragment.mCurGrade = curGrade;
        fragment.mCurSemester = curSemester;
        return fragment;
    }

    /**
     * 初始化View和数据
     */
    @Override
    public void initViewAndData() {

        // The view is set up before the bus subscription, because an event can trigger
        // requestMyNote, which needs the adapter.
        initView();

        registerEventBus();
    }

    /**
     * 初始化VIew
     */
    private void initView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mActivity, RecyclerView.VERTICAL, false);
        mRvNoteList.setLayoutManager(layoutManager);
        // The 16 dp divider is added only once, so running initialisation again on the same
        // RecyclerView does not stack spacing.
        if (mRvNoteList.getItemDecorationCount() == 0) {
            mRvNoteList.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, AutoSizeUtils.dp2px(mActivity, 16)));
        }
        mAdapter = new MyNoteAdapter();
        // Tapping a row opens the detail screen with that note's id.
        mAdapter.setOnItemClickListener(this::goMyNoteDetailActivity);
        mRvNoteList.setAdapter(mAdapter);
    }

    /**
     * 注册监听事件
     */
    private void registerEventBus() {
        // observe(this) ties the subscription to this fragment's lifecycle.
        LiveEventBus.get("myNoteClassifyChange", ClassifyChangeBean.class).observe(this, new Observer<ClassifyChangeBean>() {
            @Override
            public void onChanged(ClassifyChangeBean classifyChangeBean) {
                if (classifyChangeBean != null) {
                    mCurGrade = classifyChangeBean.getCurGrade();
                    mCurSemester = classifyChangeBean.getCurSemester();
                    // A page that is not visible only records the new filter; it fetches when it
                    // next resumes, and onResume reads the values from MyNoteActivity anyway.
                    if (isVisible()) {
                        Log.d(TAG, "刷新数据，科目： " + (mSubjectBean != null ? mSubjectBean.getValue() : null));
                        requestMyNote();
                    } else {
                        Log.w(TAG, "不可见，暂时不刷新数据，科目： " + (mSubjectBean != null ? mSubjectBean.getValue() : null));
                    }
                }
            }
        });
    }

    /**
     * 同步当前分类并请求笔记列表
     */
    @Override
    public void onResume() {
        super.onResume();

        if (mSubjectBean != null) {
            Log.v(TAG, "onResume() called " + mSubjectBean.getValue());
        }

        // When hosted by MyNoteActivity, that activity's grade and semester replace the local
        // ones; under any other host, the previous values remain.
        if (getActivity() instanceof MyNoteActivity) {
            MyNoteActivity myNoteActivity = (MyNoteActivity) getActivity();
            mCurGrade = myNoteActivity.getCurGrade();
            mCurSemester = myNoteActivity.getCurSemester();
            Log.i(TAG, "onResume: " + (mSubjectBean != null ? mSubjectBean.getValue() : null) + " update classify");
        }
        // Fetching on every resume also picks up notes edited or deleted on the detail screen.
        requestMyNote();
    }

    /**
     * 是否数据为空
     */
    public boolean isMyNoteListEmpty() {
        // Reflects the visibility that parseMyNote or the delete callback last set on the empty
        // view.
        return mClEmpty.getVisibility() == View.VISIBLE;
    }

    /**
     * 是否显示复选框
     */
    public boolean isShowCheckedBox() {
        if (mAdapter != null) {
            return mAdapter.isShowCheckedBox();
        }
        return false;
    }

    /**
     * 修改选中状态
     */
    public boolean changeCheckStatus(boolean showCheckedBox) {
        if (mSubjectBean != null) {
            Log.d(TAG, "changeCheckStatus()  check: " + showCheckedBox + "  name:  " + mSubjectBean.getValue());
        }

        // Returns false, changing nothing, while the list is not set up or the empty view is
        // showing; callers use the result to tell whether checkbox mode actually changed.
        if (mAdapter == null || mClEmpty == null || mClEmpty.getVisibility() == View.VISIBLE) {
            return false;
        }
        mAdapter.updateCheckStatus(showCheckedBox);
        return true;
    }

    /**
     * 全选或全不选
     */
    public void checkAllOrNothing() {
        Log.d(TAG, "checkAllOrNothing() called");
        if (mAdapter != null) {
            mAdapter.checkAllOrNothing();
        }
    }

    /**
     * 进入我的笔记详情页面
     */
    private void goMyNoteDetailActivity(MyNoteResponse myNoteBean) {
        MyNoteDetailActivity.start(mActivity, myNoteBean.getId());
    }

    /**
     * 发送网络请求，获取笔记列表
     */
    private void requestMyNote() {
        if (mCurGrade != null && mCurSemester != null) {
            Log.d(TAG, "requestMyNote() called " + "年级： " + mCurGrade.getValue() + "  学期： " + mCurSemester.getValue());
        }
        // If subject, grade or semester is missing, no request is sent.
        if (mSubjectBean == null || mCurGrade == null || mCurSemester == null) {
            return;
        }
        MyNoteRequest myNoteRequest = new MyNoteRequest();
        // A key of "0" leaves that filter out of the request. For example, subject "0" with any
        // other grade key sends only the grade code.
        if (!"0".equals(mSubjectBean.getKey())) {
            myNoteRequest.setSubjectCode(mSubjectBean.getKey());
        }
        if (!"0".equals(mCurGrade.getKey())) {
            myNoteRequest.setGradeCode(mCurGrade.getKey());
        }
        if (!"0".equals(mCurSemester.getKey())) {
            myNoteRequest.setSemesterCode(mCurSemester.getKey());
        }
        myNoteRequest.setPageNumber(mPageNumber);
        myNoteRequest.setPageSize(PAGE_SIZE);

        mRequestTags.add(ApiService.post("note/list")
                .addObject(myNoteRequest)
                .enqueue(new ApiCallback<ApiResponse<BaseListBean<MyNoteResponse>>, BaseListBean<MyNoteResponse>>() {
                    @Override
                    protected void onApiSuccess(BaseListBean<MyNoteResponse> dataList) {
                        // Skips view updates when the reply arrives after the fragment is no
                        // longer usable.
                        if (isContextInvalid()) {
                            return;
                        }
                        parseMyNote(dataList);
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + message + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    /**
     * 解析我的笔记
     */
    private void parseMyNote(BaseListBean<MyNoteResponse> data) {
        // A null reply, a null list and an empty list all show the empty view.
        if (data == null || data.getDataList() == null || data.getDataList().size() == 0) {
            mRvNoteList.setVisibility(View.GONE);
            mClEmpty.setVisibility(View.VISIBLE);
        } else {
            //有数据
            mRvNoteList.setVisibility(View.VISIBLE);
            // The adapter receives the full returned list.
            mClEmpty.setVisibility(View.GONE);
            mAdapter.updateData(data.getDataList());

        }
    }

    /**
     * 删除选中的笔记
     */
    public void requestDeleteNote() {
        if (mAdapter == null) {
            return;
        }
        // If nothing is checked, a toast is shown and no request is sent.
        List<MyNoteResponse> noteList = mAdapter.getCheckedQuesList();
        if (noteList == null || noteList.size() == 0) {
            showToast("暂未选中笔记");
            return;
        }

        // Ids are collected in the order the adapter returns the checked notes.
        List<String> ids = new ArrayList<>();
        for (MyNoteResponse myNoteBean : noteList) {
            ids.add(myNoteBean.getId());
        }
        IdsRequest IdsRequest = new IdsRequest();
        IdsRequest.setIds(ids);

        mRequestTags.add(ApiService.post("note/delete")
                .addObject(IdsRequest)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        showToast("删除成功");
                        // On success, the notes captured before the request are removed from the
                        // adapter instead of refetching the list.
                        if (mAdapter != null) {
                            //移除列表
                            mAdapter.notifyRemove(noteList);
                            //列表为空时显示空页面
                            if (mAdapter.getItemCount() == 0) {
                                // Once the last row is removed, the empty view is shown, so
                                // isMyNoteListEmpty then returns true.
                                mRvNoteList.setVisibility(View.GONE);
                                mClEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    protected void onError(int code, String message) {
                        super.onError(code, message);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + message + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    /**
     * 获取当前页面的布局文件
     *
     * @return 布局文件
     */
    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my_note;
    }
}
