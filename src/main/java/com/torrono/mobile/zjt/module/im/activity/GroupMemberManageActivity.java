/*
 * Shows a group's management page: a header with the group name and school, a grid of teachers,
 * and a short preview grid of parents. The header comes from the OpenIM SDK's getGroupsInfo, and
 * the school name is read from the group's ex JSON. Teacher and parent data come from the
 * chat/support/members endpoint. Both requests are sent after initRecyclerView has created the
 * adapters that their callbacks notify. Nickname-change events rename matching members in both
 * grids. Tapping the parent count opens the full parent list, and the QR code button opens the
 * group QR screen.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.entity.GroupMemberInfoResponseBean;
import com.torrono.mobile.zjt.module.im.adapter.GroupMemberManageAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;

import io.openim.android.sdk.OpenIMClient;
import io.openim.android.sdk.listener.OnBase;
import io.openim.android.sdk.models.GroupInfo;
import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GroupMemberManageActivity extends BaseActivity {

    @BindView(R.id.iv_group_chat)
    ImageView mIvGroupChat;
    @BindView(R.id.tv_group_name)
    TextView mTvGroupName;
    @BindView(R.id.tv_school)
    TextView mTvSchool;
    @BindView(R.id.tv_teacher_count)
    TextView mTvTeacherCount;
    @BindView(R.id.rv_teacher)
    RecyclerView mRvTeacher;
    @BindView(R.id.tv_parent_count)
    TextView mTvParentCount;
    @BindView(R.id.rv_parent)
    RecyclerView mRvParent;
    private String mGroupId;
    private GroupMemberManageAdapter mTeacherAdapter;
    /**
     * Both lists are handed to their adapters in initRecyclerView and later only appended to, so
     * each adapter keeps working with the same list object.
     */
    private List<GroupMemberInfoBean> mParentList = new ArrayList<>();
    private List<GroupMemberInfoBean> mTeacherList = new ArrayList<>();
    private GroupInfo mGroupInfo;
    private GroupMemberManageAdapter mParentAdapter;
    private GroupMemberInfoResponseBean mResponseBean;

    /**
     * Number of columns in both grids.
     */
    private int SPAN_COUNT = 5;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_member_manage;
    }

    public static void start(Context context, String groupId) {
        Intent intent = new Intent(context, GroupMemberManageActivity.class);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initViewAndData() {
        mGroupId = getIntent().getStringExtra("groupId");

        // Must run before the two requests, because their callbacks use mTeacherAdapter and
        // mParentAdapter.
        initRecyclerView();
        requestGetGroupsInfo();
        requestGetGroupMembersInfo();
        initListener();
    }

    private void initListener() {

        LiveEventBus
                .get("groupMemberNicknameChange", SetGroupMemberInfo.class)
                .observe(this, new Observer<SetGroupMemberInfo>() {
                    @Override
                    public void onChanged(SetGroupMemberInfo setGroupMemberInfo) {
                        if (!TextUtils.equals(setGroupMemberInfo.getGroupID(), mGroupId))
                            return;

                        // The teacher list and the parent list are searched separately, so a user
                        // who appears in both lists is renamed in both, with at most one row per
                        // list.
                        for (int i = 0; i < mTeacherList.size(); i++) {
                            GroupMemberInfoBean bean = mTeacherList.get(i);
                            if (TextUtils.equals(bean.getUserId(), setGroupMemberInfo.getUserID())) {
                                bean.setNickname(setGroupMemberInfo.getNickname());
                                mTeacherAdapter.notifyItemChanged(i);
                                break;
                            }

                        }

                        for (int i = 0; i < mParentList.size(); i++) {
                            GroupMemberInfoBean bean = mParentList.get(i);
                            if (TextUtils.equals(bean.getUserId(), setGroupMemberInfo.getUserID())) {
                                bean.setNickname(setGroupMemberInfo.getNickname());
                                mParentAdapter.notifyItemChanged(i);
                                break;
                            }

                        }
                    }
                });


    }

    /**
     * 请求获取群里老师和家长信息
     */
    private void requestGetGroupMembersInfo() {
        mRequestTags.add(
                ApiService.post("chat/support/members")
                        .addParam("id", mGroupId)
                        .enqueue(
                                new ApiCallback<ApiResponse<GroupMemberInfoResponseBean>, GroupMemberInfoResponseBean>() {
                                    @Override
                                    protected void onApiSuccess(GroupMemberInfoResponseBean data) {
                                        Log.i(TAG, "onApiSuccess: " + data);
                                        // Stored in a field because initGroupMemberInfo reads the
                                        // response from mResponseBean rather than taking a
                                        // parameter.
                                        mResponseBean = data;
                                        initGroupMemberInfo();
                                    }

                                    @Override
                                    protected void onError(int code, String text) {
                                        super.onError(code, text);
                                        Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                                    }
                                }
                        )
        );
    }

    /**
     * 初始化群里老师和家长
     */
    private void initGroupMemberInfo() {

        // For example, a teacher count of 3 shows "3人".
        mTvTeacherCount.setText(mResponseBean.getTeacherCount() + "人");
        // For example, 20 related students and 35 parents show "20名学生的35位家长 >".
        mTvParentCount.setText(String.format("%s名学生的%s位家长 >", mResponseBean.getRelationStudentCount(), mResponseBean.getParentCount()));

        List<GroupMemberInfoBean> teachers = mResponseBean.getTeachers();
        if (teachers != null) {
            // The rows are appended without clearing first; this runs once for each successful
            // members response.
            mTeacherList.addAll(teachers);
            mTeacherAdapter.notifyDataSetChanged();
        }

        List<GroupMemberInfoBean> parents = mResponseBean.getParents();
        if (parents != null) {
            List<GroupMemberInfoBean> datas = filterParentsData(parents);
            mParentList.addAll(datas);
            mParentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 过滤多余的家长, 多于十人时只保留前十一个
     */
    private List<GroupMemberInfoBean> filterParentsData(List<GroupMemberInfoBean> parents) {

        // Lists of up to 10 parents are returned unchanged. Longer lists are cut to the first 11:
        // for example, 30 parents give indices 0 to 10. subList returns a view of the original
        // list, and its elements are then copied into mParentList by addAll.
        if(parents.size() <= 10){
            return parents;
        }
        return parents.subList(0, 11);
    }

    /**
     * 获取群资料
     */
    public void requestGetGroupsInfo() {
        List<String> groupIDList = new ArrayList<>();
        groupIDList.add(mGroupId);

        // The group id is wrapped in a one-element list because getGroupsInfo takes a list of ids.
        OpenIMClient.getInstance()
                .groupManager
                .getGroupsInfo(new OnBase<List<GroupInfo>>() {
                    @Override
                    public void onError(int code, String error) {
                        Log.d(TAG, "getGroupsInfo onError() called with: code = [" + code + "], error = [" + error + "]");
                        showToast(error);
                    }

                    @Override
                    public void onSuccess(List<GroupInfo> data) {
                        // Returns early when isContextInvalid() reports true, before any view is
                        // touched.
                        if (isContextInvalid()) return;
                        if (data.isEmpty()) return;
                        // Only the first result is used, because exactly one id was requested.
                        mGroupInfo = data.get(0);
                        initGroupInfo();
                    }
                }, groupIDList);
    }

    /**
     * 初始化群资料
     */
    private void initGroupInfo() {

        mTvGroupName.setText(mGroupInfo.getGroupName());

        String ex = mGroupInfo.getEx();
        Log.i(TAG, "initGroupInfo: " + ex);

        // optString returns "" for a missing key, and in that case the school text is cleared.
        if (ex != null && !ex.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(ex);
                String schoolName = jsonObject.optString("schoolName");

                if (!TextUtils.isEmpty(schoolName)) {
                    mTvSchool.setText("归属：" + schoolName);
                } else {
                    mTvSchool.setText("");
                }
            } catch (JSONException e) {
                // When ex is not valid JSON, the error is only logged and the school text keeps
                // its current value.
                Log.w(TAG, "initGroupInfo: ex is not valid JSON", e);
            }

        }
    }

    private void initRecyclerView() {
        // Teachers and the parent preview as five-column grids over the field lists, as in the
        // group settings.
        mRvTeacher.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        // The adapter type values 3 for teachers and 1 for parents are passed as they stand.
        mTeacherAdapter = new GroupMemberManageAdapter(mActivity, 3, mGroupId, mTeacherList);
        mRvTeacher.setAdapter(mTeacherAdapter);
        mRvParent.setLayoutManager(new GridLayoutManager(mActivity, SPAN_COUNT));
        mParentAdapter = new GroupMemberManageAdapter(mActivity, 1, mGroupId, mParentList);
        mRvParent.setAdapter(mParentAdapter);
    }


    /**
     * Both ids are wired to this method by the generated binding, which wraps each click listener
     * in a debouncer.
     */
    @OnClick({R.id.ib_qrcode, R.id.tv_parent_count})
    public void onBindClick(View view) {

        switch (view.getId()) {

            case R.id.ib_qrcode:
                GroupQrcodeActivity.start(mActivity, mGroupId);
                break;
            case R.id.tv_parent_count:
                // All the group's parents with their students.
                GroupMemberListActivity.start(mActivity, mGroupId, 3);
                break;
        }
    }
}
