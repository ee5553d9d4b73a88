/*
 * Shows the files of one group chat, limited to one file type, and lets a parent switch the list
 * into a selection mode. newInstance stores the group id and type as arguments, and
 * initViewAndData reads them back, builds the list and makes the first request. The list is
 * reloaded whenever a "refreshGroupFileList" event is posted and on every resume once the view is
 * initiated. Each reload replaces the whole contents with the first page of up to 1000 files.
 * Leaving the page turns selection mode off, and getSelectedFileList gathers whatever is selected
 * at the time it is called.
 */
package com.torrono.mobile.zjt.module.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.entity.GroupFileBean;
import com.torrono.mobile.zjt.module.im.adapter.GroupFileListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.PagingDataBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 群聊 - 文件列表
 */
public class GroupFiletListFragment extends BaseFragment {

    private static final String TAG = "GroupFiletListFragment";

    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GroupFileListAdapter mAdapter;
    /**
     * The adapter gets this same list instance, so reloads clear and refill it in place. Replacing
     * the reference would disconnect it from the adapter.
     */
    private List<GroupFileBean> mDataList = new ArrayList<>();

    private String mGroupId;
    private String mDataType;
    private boolean mIsSelectMode = false;

    /**
     * The keys written here must match those read in initViewAndData.
     */
    public static GroupFiletListFragment newInstance(String groupId, String dataType) {
        GroupFiletListFragment fragment = new GroupFiletListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putString("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_file_list;
    }

    @Override
    public void initViewAndData() {
        Bundle argument = getArguments();
        // Requires creation through newInstance; without arguments, argument is null and these
        // calls fail.
        mGroupId = argument.getString("groupId");
        mDataType = argument.getString("dataType");
        initRecyclerView();

        // Observed with this fragment as the lifecycle owner; any posted value triggers a reload,
        // and the string itself is ignored.
        LiveEventBus.get("refreshGroupFileList", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                requestGetFileList();
            }
        });
    }

    private void initRecyclerView() {
        // The adapter receives the type and the shared list.
        mAdapter = new GroupFileListAdapter(mDataType, mDataList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A 16dp gap between rows, converted to pixels for the current screen.
        int space = AutoSizeUtils.dp2px(mActivity, 16);
        recyclerView.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, space));

        // The first load happens here; onResume reloads only after the view is initiated.
        requestGetFileList();
    }

    /**
     * Does nothing on an empty list, so the adapter's mode stays unchanged. Turning the mode off
     * also clears every item's selected flag, so a later getSelectedFileList returns an empty
     * list.
     */
    public void setSelectMode(boolean selectMode) {
        if (mDataList.isEmpty()) {
            return;
        }
        if (!selectMode) {
            mDataList.forEach(cont -> cont.setSelected(false));
        }
        mIsSelectMode = selectMode;
        mAdapter.setSelectMode(selectMode);
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Returns a new list in display order; it is empty when nothing is selected, so callers can
     * check its size before acting.
     */
    public List<GroupFileBean> getSelectedFileList() {
        List<GroupFileBean> list = new ArrayList<>();
        for (GroupFileBean bean : mDataList) {
            if (bean.isSelected()) {
                list.add(bean);
            }
        }
        return list;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Skips the reload until the base fragment marks the view initiated, which avoids touching
        // views that are not bound yet.
        if (mViewInitiated) {
            requestGetFileList();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the page drops any selection in progress.
        setSelectMode(false);
    }

    private void requestGetFileList() {
        // Type "all" sends a null fileType, while any other type is sent as given. One request for
        // page 1 with size 1000 stands in for paging, so files beyond the first 1000 are not
        // shown.
        long requestTag = ApiService.<PagingDataBean<GroupFileBean>>post("chat/file/list") //  群聊-文件列表
                .addParam("fileType", TextUtils.equals(mDataType, "all") ? null : mDataType)
                .addParam("groupId", mGroupId)
                .addParam("pageNumber", 1)
                .addParam("pageSize", 1000)
                .enqueue(new ApiCallback<ApiResponse<PagingDataBean<GroupFileBean>>, PagingDataBean<GroupFileBean>>() {
                    @Override
                    protected void onApiSuccess(PagingDataBean<GroupFileBean> result) {
                        Log.i(TAG, "onApiSuccess: " + result);
                        List<GroupFileBean> dataList = result.getDataList();

                        // Clearing and refilling keeps the instance the adapter holds.
                        mDataList.clear();
                        mDataList.addAll(dataList);

                        // Each reload returns the adapter to normal mode.
                        mAdapter.setSelectMode(false);
                        mAdapter.notifyDataSetChanged();

                        // Switches between the empty view and the list according to the refreshed
                        // contents.
                        if (mDataList.isEmpty()) {
                            clEmpty.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        } else {
                            clEmpty.setVisibility(View.GONE);
                            recyclerView.setVisibility(View.VISIBLE);
                            // After a reload the list starts at the top.
                            recyclerView.scrollToPosition(0);
                        }
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        // On failure the current list and its visibility stay as they were.
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                    }
                });
        // The call's tag is recorded in the base fragment's mRequestTags.
        mRequestTags.add(requestTag);
    }
}
