/*
 * Lists the teachers of one chat group, starting from a teacher list passed in the Intent with the
 * group id. That list becomes the adapter's backing list. initAdminInfo then asks OpenIM for the
 * group owner and admins, so it can flag the teacher who is owner. A "groupMemberChange" event
 * triggers a POST to "chat/support/members". The reply's teachers replace the list contents in
 * place, and the owner lookup runs again.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.entity.GroupMemberInfoResponseBean;
import com.torrono.mobile.zjt.module.im.adapter.TeacherListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupMembersInfo;

import java.util.ArrayList;
import java.util.List;

public class TeacherListActivity extends BaseActivity {

    private RecyclerView mRvTeacherList;
    private List<GroupMemberInfoBean> mDataList = new ArrayList<>();
    private TeacherListAdapter mAdapter;
    private String mGroupId;

    public static void start(Context context, String groupId, ArrayList<GroupMemberInfoBean> teacherList) {
        Intent intent = new Intent(context, TeacherListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putParcelableArrayListExtra("teacherList", teacherList);
        context.startActivity(intent);
    }

    @Override
    protected void initViewAndData() {
        mGroupId = getIntent().getStringExtra("groupId");
        // Null when the extra is missing; initAdminInfo's success callback checks for this.
        mDataList = getIntent().getParcelableArrayListExtra("teacherList");

        // 初始化分割线
        mRvTeacherList = findViewById(R.id.rv_teacher_list);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(TeacherListActivity.this, DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(TeacherListActivity.this, R.drawable.divider_teacher_list));
        mRvTeacherList.addItemDecoration(itemDecoration);
        mRvTeacherList.setLayoutManager(new LinearLayoutManager(TeacherListActivity.this));
        mAdapter = new TeacherListAdapter(TeacherListActivity.this, mGroupId, mDataList);
        mRvTeacherList.setAdapter(mAdapter);

        // 初始化群主和老师的信息
        initAdminInfo();

        // The event payload is only logged; any "groupMemberChange" event refetches the whole
        // teacher list for mGroupId.
        LiveEventBus.get("groupMemberChange", String.class)
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String s) {
                        Log.d(TAG, "MSG_GROUP_MEMBER_INFO_CHANGE onChanged() called with: s = [" + s + "]");
                        requestGetGroupMembersInfo();
                    }
                });
    }

    private void initAdminInfo() {
        // Without a group id there is no owner lookup, so no teacher gets the owner flag.
        if (TextUtils.isEmpty(mGroupId)) {
            return;
        }
        // 获取群主和管理员信息
        OpenIMClient.getInstance().groupManager.getGroupMemberOwnerAndAdmin(new OnBase<List<GroupMembersInfo>>() {
            @Override
            public void onError(int code, String error) {

            }

            @Override
            public void onSuccess(List<GroupMembersInfo> data) {
                // 完善群主信息
                if (data == null || mDataList == null) {
                    return;
                }
                // For each owner or admin returned, the code scans the teachers by user id. It
                // sets each match's owner flag to whether the role level is 100, and the inner
                // break stops that scan at the owner. Example: data [A(level 60), B(level 100)]
                // with teachers [A, C, B] marks A false and B true, and sets ownerIndex to 2. Only
                // the owner's row is redrawn, even though A's flag was also written.
                int ownerIndex = -1;
                for (GroupMembersInfo member : data) {
                    for (int i = 0; i < mDataList.size(); i++) {
                        GroupMemberInfoBean teacher = mDataList.get(i);
                        if (TextUtils.equals(member.getUserID(), teacher.getUserId())) {
                            // 角色等级 100 为群主
                            boolean isGroupOwner = member.getRoleLevel() == 100;
                            teacher.setGroupOwner(isGroupOwner);
                            if (isGroupOwner) {
                                ownerIndex = i;
                                break;
                            }
                        }
                    }
                }
                if (ownerIndex != -1) {
                    // Copied into a local that is never reassigned, because the lambda can only
                    // capture effectively final variables.
                    int position = ownerIndex;
                    runOnUiThread(() -> mAdapter.notifyItemChanged(position));
                }
            }
        }, mGroupId);
    }

    private void requestGetGroupMembersInfo() {
        // The returned tag is stored in mRequestTags, the list kept by the base class.
        long tag = ApiService.post("chat/support/members")
                .addParam("id", mGroupId)
                .enqueue(new ApiCallback<ApiResponse<GroupMemberInfoResponseBean>, GroupMemberInfoResponseBean>() {
                    @Override
                    protected void onApiSuccess(GroupMemberInfoResponseBean data) {
                        Log.i(TAG, "onApiSuccess: " + data);
                        List<GroupMemberInfoBean> teachers = data.getTeachers();

                        // Cleared and refilled in place to keep the adapter's reference. A null
                        // teacher list leaves the list empty.
                        mDataList.clear();
                        if (teachers != null) {
                            mDataList.addAll(teachers);
                        }

                        mAdapter.notifyDataSetChanged();

                        // 初始化群主和老师的信息
                        initAdminInfo();
                    }

                    @Override
                    protected void onError(int errorCode, String errorText) {
                        super.onError(errorCode, errorText);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorText + "]");
                    }
                });
        mRequestTags.add(tag);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_teacher_list;
    }
}
