/*
 * Lists the join requests and invitations received for one group, filtered by a type code, and
 * lets the user accept or reject them one at a time or all at once. The entries come from the
 * OpenIM SDK and are kept only when they match this group and the type; type 4 keeps every entry.
 * Handling an entry posts the decision to the server, then logs out of IM and logs back in. Only
 * after that login succeeds is the row updated: type 4 marks it, and other types remove it.
 * handleAll starts a chain that mHandleAllAccept keeps going: each success calls handleAll again
 * until no entry with handle result 0 remains.
 */
package com.torrono.mobile.zjt.module.im.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseFragment;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.listener.BaseCallback;
import com.torrono.mobile.zjt.module.im.IMHelper;
import com.torrono.mobile.zjt.module.im.adapter.GroupJoinRequestListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.LoginBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupApplicationInfo;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * 群申请/邀请信息 - 分类列表
 */
public class GroupJoinRequestListFragment extends BaseFragment {

    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private GroupJoinRequestListAdapter mAdapter;
    /**
     * Shared with the adapter, so every change is made in place and followed by an adapter notify.
     */
    private List<GroupApplicationInfo> mDataList = new ArrayList<>();

    private String mGroupId;
    /**
     * 4 shows every entry; any other value keeps only entries whose handle result equals it.
     */
    private int mDataType;
    /** The choice of 全部同意/全部拒绝 while it goes through the page, else null. */
    private Boolean mHandleAllAccept;

    /**
     * The keys must match those read in initViewAndData.
     */
    public static GroupJoinRequestListFragment newInstance(String groupId, int dataType) {
        GroupJoinRequestListFragment fragment = new GroupJoinRequestListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("groupId", groupId);
        bundle.putInt("dataType", dataType);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_group_join_request_list;
    }

    @Override
    public void initViewAndData() {
        Bundle argument = getArguments();
        mGroupId = argument.getString("groupId");
        mDataType = argument.getInt("dataType");
        initRecyclerView();
        // The first load happens here; onResume reloads only after the view is initiated.
        requestGetGroupApplicationList();
    }

    private void initRecyclerView() {
        mAdapter = new GroupJoinRequestListAdapter(mDataType, mDataList);
        recyclerView.setAdapter(mAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        int space = AutoSizeUtils.dp2px(mActivity, 16);
        recyclerView.addItemDecoration(new LinearRecycleViewDivider(RecyclerView.VERTICAL, space));

        mAdapter.setOnHandleButtonClickListener(new GroupJoinRequestListAdapter.OnButtonClickListener() {
            @Override
            public void onButtonClick(int position, boolean isAccept) {
                // A single row click clears the batch choice, so its success does not start
                // handling other rows.
                mHandleAllAccept = null;
                handleApplication(position, isAccept);
            }
        });
    }

    /**
     * 全部同意/全部拒绝 (the activity's buttons): handles the page's first pending application as its
     * row button would; each success goes on to the next, so the IM re-logins never overlap.
     */
    public void handleAll(boolean isAccept) {
        // Stays null when no entry is pending, which ends a chain. For example, with type 0 and
        // rows [A, B] both at 0, A at index 0 is handled and removed on success. handleAll then
        // finds B at index 0, and after B there is nothing left, so the chain ends.
        mHandleAllAccept = null;
        for (int i = 0; i < mDataList.size(); i++) {
            // Only entries with handle result 0 are taken, and always the first such entry.
            if (mDataList.get(i).getHandleResult() == 0) {
                mHandleAllAccept = isAccept;
                handleApplication(i, isAccept);
                return;
            }
        }
    }

    /** 处理群申请/邀请信息 */
    private void handleApplication(int position, boolean isAccept) {
        // Ignores positions that no longer fit the list, for example after a reload shrank it.
        if (position < 0 || position >= mDataList.size()) {
            return;
        }

        // Hidden again by the error paths below or after the IM login finishes.
        showLoading("");

        GroupApplicationInfo bean = mDataList.get(position);
        // Accept is 1 and reject is -1; type 4 later stores the same codes on the row.
        int handleResultCode = isAccept ? 1 : -1;
        long tag = ApiService.post("chat/support/handle-join-chat-group")
                .addParam("applyMsg", bean.getReqMsg())
                .addParam("fromUserId", bean.getUserID())
                .addParam("groupId", bean.getGroupID())
                .addParam("handleResult", handleResultCode)
                .addParam("handleMsg", "")
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        Log.d(TAG, "onApiSuccess() called with: data = [" + data + "]");
                        // If the fragment is gone, nothing more runs, including the IM re-login.
                        if (isContextInvalid()) {
                            return;
                        }
                        // handleResult finds the row by its bean rather than its position, because
                        // the list may be reloaded while the requests are in flight.
                        handleResult(isAccept, bean, position);
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        super.onError(errCode, errMsg);
                        Log.d(TAG, "onError() called with: errCode = [" + errCode + "], errMsg = [" + errMsg + "]");
                        // Only a success continues a handleAll chain, so a server error stops it
                        // at this row.
                        hideLoading();
                        showToast(errMsg);
                    }
                });
        mRequestTags.add(tag);
    }

    private void handleResult(boolean isAccept, GroupApplicationInfo bean, int position) {
        // Runs after the IM login, whether it used the cached token or a newly requested one.
        BaseCallback<String> loginCallback = new BaseCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isContextInvalid()) {
                    return;
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                if (isContextInvalid()) {
                    return;
                }
                // If a reload meanwhile left the list without this entry, the code only hides
                // loading, and any chain stops.
                int index = mDataList.indexOf(bean);
                if (index == -1) {
                    hideLoading();
                    return;
                }
                // Type 4 keeps the row and shows its new result. Other types remove the row,
                // because their filter matched its old result.
                if (mDataType == 4) {
                    bean.setHandleResult(isAccept ? 1 : -1);
                    mAdapter.notifyItemChanged(index);
                } else {
                    mDataList.remove(index);
                    mAdapter.notifyItemRemoved(index);
                    setUpListVisibility();
                }
                showToast("处理成功");
                hideLoading();

                if (isAccept) {
                    // Only an accept posts "groupMemberChange", with an empty payload.
                    LiveEventBus.get("groupMemberChange", String.class).post("");
                }
                // Continues a handleAll chain with the same choice. It does this only after this
                // row's IM re-login has finished, so those logins never overlap.
                if (mHandleAllAccept != null) {
                    handleAll(mHandleAllAccept);
                }
            }
        };
        // The row is changed only after logout and login both succeed. If logout fails, loading is
        // hidden, the row stays as it was, and any chain stops.
        IMHelper.logoutIm(new BaseCallback<String>() {
            @Override
            public void onError(int errorCode, String errorMsg) {
                if (isContextInvalid()) {
                    return;
                }
                hideLoading();
            }

            @Override
            public void onSuccess(String data) {
                LoginBean zjtInfo = UserInfoHelper.getLoginInfo();
                // Uses the stored IM token when present; otherwise a token is requested before
                // logging in.
                if (zjtInfo != null && !TextUtils.isEmpty(zjtInfo.getImToken())) {
                    IMHelper.loginIm(zjtInfo.getImToken(), loginCallback);
                } else {
                    IMHelper.requestImTokenAndLoginIm(loginCallback);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mViewInitiated) {
            requestGetGroupApplicationList();
        }
    }

    /** 获取群申请/邀请信息 */
    private void requestGetGroupApplicationList() {
        Log.d(TAG, "requestGetGroupApplicationList() called");
        // The SDK returns received applications for every group; handleDataList narrows them to
        // this group and type.
        OpenIMClient.getInstance().groupManager.getRecvGroupApplicationList(new OnBase<List<GroupApplicationInfo>>() {
            @Override
            public void onError(int code, String error) {
                if (isContextInvalid()) {
                    return;
                }
                Log.d(TAG, "onError() called with: code = [" + code + "], error = [" + error + "]");
                showToast(error);
            }

            @Override
            public void onSuccess(List<GroupApplicationInfo> data) {
                Log.d(TAG, "onSuccess() called with: data = [" + data + "]");
                if (isContextInvalid()) {
                    return;
                }
                handleDataList(data);
            }
        });
    }

    private void handleDataList(List<GroupApplicationInfo> applicationInfoList) {
        // Cleared first, so null or empty data leaves an empty list and shows the empty view.
        mDataList.clear();
        if (applicationInfoList == null || applicationInfoList.isEmpty()) {
            setUpListVisibility();
            return;
        }

        for (GroupApplicationInfo info : applicationInfoList) {
            // Both the group id and the type filter must match.
            if (TextUtils.equals(info.getGroupID(), mGroupId)
                    && isTargetData(info)) {

                mDataList.add(info);
            }
        }
        mAdapter.notifyDataSetChanged();
        setUpListVisibility();
    }

    /**
     * Also called after a single row is removed, so the empty view appears as soon as the last row
     * goes.
     */
    private void setUpListVisibility() {
        if (mDataList.isEmpty()) {
            clEmpty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            clEmpty.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /** 类型 4 显示全部，其余按处理结果筛选 */
    private boolean isTargetData(GroupApplicationInfo applicationInfo) {
        if (mDataType == 4) {
            return true;
        }
        return applicationInfo.getHandleResult() == mDataType;
    }
}
