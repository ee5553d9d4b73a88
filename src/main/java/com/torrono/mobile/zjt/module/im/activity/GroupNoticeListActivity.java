/*
 * Shows a group's notices in a list, lets students confirm notices that ask for it, and gives
 * teachers a button to the publish screen. initViewAndData reads the group id from the intent,
 * hands the shared mDataList to the adapter, subscribes to the "groupNoticeListRefresh" bus event
 * and loads the list. Tapping an item either sends a confirm record, when checkShowConfirm allows
 * it, or opens the detail screen. A successful confirm patches that row in place and posts
 * "groupNoticeConfirmStateChange". mDataList is the one list the adapter reads, so it is changed
 * only in place and each change is followed by a notify call.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.im.adapter.GroupNoticeListAdapter;
import com.torrono.mobile.zjt.module.im.util.IMUtil;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.PagingDataBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

import org.json.JSONArray;

public class GroupNoticeListActivity extends BaseActivity {
    private static final String TAG = "GroupNoticeListActivity";
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ib_create)
    ImageButton ibCreate;
    @BindView(R.id.iv_empty)
    ImageView ivEmpty;
    @BindView(R.id.tv_empty)
    TextView tvEmpty;
    @BindView(R.id.cl_empty)
    ConstraintLayout clEmpty;
    /**
     * Read from the "group_id" extra; when it is null or empty the list request sends null
     * classIds instead of a one-element array.
     */
    private String mGroupId;

    private GroupNoticeListAdapter mAdapter;
    /**
     * The adapter keeps this same instance, so refreshes use clear and addAll rather than
     * assigning a new list.
     */
    private List<GroupNoticeBean> mDataList = new ArrayList<>();

    /**
     * The extra key must match the one read in initViewAndData, or mGroupId ends up null.
     */
    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupNoticeListActivity.class);
        intent.putExtra("group_id", groupId);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_notice_list;
    }

    @Override
    protected void initViewAndData() {
        mGroupId = getIntent().getStringExtra("group_id");

        mAdapter = new GroupNoticeListAdapter(mActivity, mDataList);
        recyclerView.setAdapter(mAdapter);

        // The confirm rule decides what a tap does: a notice still awaiting this student's
        // confirmation is confirmed on tap, and any other notice opens its detail page.
        mAdapter.setOnSeeDetailClickListener(new GroupNoticeListAdapter.OnSeeDetailClickListener() {
            @Override
            public void onClick(int position, GroupNoticeBean noticeBean) {
                if (checkShowConfirm(noticeBean)) {
                    requestConfirmNotice(noticeBean, position);
                } else {
                    GroupNoticeDetailActivity.start(mActivity, noticeBean.getId());
                }
            }
        });

        // The observer is bound to this activity's lifecycle. The posted group id is ignored, so
        // any event reloads the list for this screen's own mGroupId.
        LiveEventBus.get("groupNoticeListRefresh", String.class).observe(this, new Observer<String>() {
            @Override
            public void onChanged(String groupId) {
                requestGetGroupNoticeList();
            }
        });

        recyclerView.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, AutoSizeUtils.dp2px(mActivity, 16)));

        // Only teachers see the create button; everyone else gets it removed from layout with
        // GONE.
        if (UserInfoHelper.isTeacher()) {
            ibCreate.setVisibility(View.VISIBLE);
        } else {
            ibCreate.setVisibility(View.GONE);
        }

        requestGetGroupNoticeList();
    }

    /**
     * Posts the notice id and the current user's id as studentId, and returns quietly when no user
     * info is loaded. position indexes mDataList as it was when the row was tapped, and the
     * success callback patches that same index.
     */
    private void requestConfirmNotice(GroupNoticeBean noticeBean, int position) {
        if (UserInfoHelper.getUserInfoBean() == null) {
            return;
        }

        mRequestTags.add(ApiService.post("chat/notice/add-record")
                .addParam("noticeId", noticeBean.getId())
                .addParam("studentId", UserInfoHelper.getUserInfoBean().getUserId())
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {
                        // Once the activity is no longer valid the callback stops here, before
                        // touching views or toasts.
                        if (isContextInvalid()) return;
                        showToast("已确认");
                        mDataList.get(position).setConfirm(true);
                        mAdapter.notifyItemChanged(position);

                        // 通知群公告列表刷新确认状态改变
                        LiveEventBus.get("groupNoticeConfirmStateChange", String.class).post(noticeBean.getId());

                        // The read-mark request is sent only for an unread notice. The flag is set
                        // locally right after enqueueing, so the bean shows as read without
                        // waiting for that response.
                        if (!noticeBean.isMessageRead()) {
                            mRequestTags.add(BusinessHelper.requestSetMessageRead("notice", noticeBean.getId()));
                            noticeBean.setMessageRead(true);
                        }
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                        if (isContextInvalid()) return;
                        showToast(text);
                    }
                }));
    }

    /**
     * True only when the notice needs confirmation, is not yet confirmed, its deadline has not
     * passed and the user is not a teacher. An empty end time counts as no deadline. Example:
     * needConfirm true, confirm false, endTime "" and a student user give true, so the tap
     * confirms instead of opening details.
     */
    private static boolean checkShowConfirm(GroupNoticeBean noticeBean) {
        boolean needConfirm = noticeBean.isNeedConfirm() && !noticeBean.isConfirm();
        boolean isDeadlineBeOver = false;
        if (!TextUtils.isEmpty(noticeBean.getEndTime())) {
            isDeadlineBeOver = IMUtil.isAfterTheDeadline(noticeBean.getEndTime());
        }
        return needConfirm && !isDeadlineBeOver && !UserInfoHelper.isTeacher();
    }

    /**
     * Builds classIds as a JSON array holding the one group id, or null when there is none. Asks
     * for page 1 with size 1000 and type 1 in a single request, and never loads further pages.
     */
    public void requestGetGroupNoticeList() {
        JSONArray classIds = new JSONArray();
        if (TextUtils.isEmpty(mGroupId)) {
            classIds = null;
        } else {
            classIds.put(mGroupId);
        }
        ApiService.post("chat/notice/list")
                .addParam("classIds", classIds)
                .addParam("pageNumber", 1)
                .addParam("pageSize", 1000)
                .addParam("type", 1)
                .enqueue(new ApiCallback<ApiResponse<PagingDataBean<GroupNoticeBean>>, PagingDataBean<GroupNoticeBean>>() {
                    @Override
                    protected void onApiSuccess(PagingDataBean<GroupNoticeBean> result) {
                        Log.i(TAG, "onApiSuccess: " + result);
                        List<GroupNoticeBean> dataList = result.getDataList();
                        // A null list keeps the items already shown and only re-evaluates the
                        // empty placeholder.
                        if (dataList == null) {
                            setUpListVisibility();
                            return;
                        }
                        mDataList.clear();
                        mDataList.addAll(dataList);
                        mAdapter.notifyDataSetChanged();

                        setUpListVisibility();
                    }

                    @Override
                    protected void onError(int code, String text) {
                        super.onError(code, text);
                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                    }
                });
    }

    /**
     * Opens the publish screen for the same group id this list was started with.
     */
    @OnClick({R.id.ib_create})
    void onBindClick(View view) {
        switch (view.getId()) {
            case R.id.ib_create:
                PublishGroupNoticeActivity.start(mActivity, mGroupId);
                break;
            default:
                break;
        }
    }

    /**
     * Chooses between the empty placeholder and the list from the current size of mDataList, so it
     * must run after the list is updated.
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
}
