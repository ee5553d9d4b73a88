/*
 * Shows one student's avatar and name, with a list of that student's parents below. The student
 * bean and a group id arrive as Intent extras written by start. initViewAndData reads them, builds
 * the adapter over mDataList and subscribes to nickname changes, then fills that shared list in
 * place. A "groupMemberNicknameChange" event for the same group renames the matching parent row.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.adapter.StudentParentAdapter;
import com.torrono.mobile.zjt.widget.IMAvatarView;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.openim.android.sdk.models.SetGroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

@Deprecated
public class StudentParentActivity extends BaseActivity {

    @BindView(R.id.v_avatar)
    IMAvatarView mVAvatar;
    @BindView(R.id.tv_student_name)
    TextView mTvStudentName;
    @BindView(R.id.rv_parent_list)
    RecyclerView mRecyclerView;
    @BindView(R.id.v_divider)
    View mVDivider;

    private GroupMemberInfoBean mGroupMemberInfoBean;
    /**
     * The adapter receives this same list instance, so it is only ever filled in place and never
     * reassigned; otherwise the adapter would keep drawing the old list.
     */
    private List<GroupMemberInfoBean> mDataList = new ArrayList<>();
    private StudentParentAdapter mAdapter;
    private String mGroupId;

    /**
     * The extra keys "groupMemberInfoBean" and "groupId" must match the ones read back in
     * initViewAndData.
     */
    public static void start(Context context, String groupId, GroupMemberInfoBean groupMemberInfoBean) {
        Intent intent = new Intent(context, StudentParentActivity.class);
        intent.putExtra("groupMemberInfoBean", groupMemberInfoBean);
        intent.putExtra("groupId", groupId);
        context.startActivity(intent);
    }

    @Override
    protected void initViewAndData() {
        mGroupMemberInfoBean = getIntent().getParcelableExtra("groupMemberInfoBean");
        mGroupId = getIntent().getStringExtra("groupId");

        initRecyclerView();
        initListener();

        // 加载数据
        mVAvatar.load(mGroupMemberInfoBean.getAvatar(), mGroupMemberInfoBean.getDisplayName());
        mTvStudentName.setText(mGroupMemberInfoBean.getDisplayName());
        List<GroupMemberInfoBean> parents = mGroupMemberInfoBean.getParents();
        // With no parents, the divider and the list are both hidden and the list stays empty;
        // returning here skips the notify.
        if (parents == null || parents.isEmpty()) {
            // 没有家长时隐藏家长列表
            mVDivider.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.GONE);
            return;
        }
        // Copies the parent beans into the shared list; notifyDataSetChanged then makes the
        // adapter redraw every row.
        mDataList.addAll(parents);
        mAdapter.notifyDataSetChanged();
    }

    private void initRecyclerView() {
        mAdapter = new StudentParentAdapter(mActivity, mGroupId, mDataList);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        // 16 dp is converted to pixels for the current screen and passed to the divider as its
        // second argument.
        int marginLeft = AutoSizeUtils.dp2px(mActivity, 16);
        mRecyclerView.addItemDecoration(new LinearRecycleViewDivider(1, marginLeft));
    }

    private void initListener() {
        // 群成员昵称修改后刷新对应的家长
        LiveEventBus.get("groupMemberNicknameChange", SetGroupMemberInfo.class)
                .observe(this, new Observer<SetGroupMemberInfo>() {
                    @Override
                    public void onChanged(SetGroupMemberInfo setGroupMemberInfo) {
                        // Events for other groups are ignored, even when the same user is also in
                        // this list.
                        if (!TextUtils.equals(setGroupMemberInfo.getGroupID(), mGroupId)) {
                            return;
                        }
                        // Scans linearly by user id and stops at the first match. Only that bean's
                        // nickname changes, and only its row is redrawn.
                        for (int i = 0; i < mDataList.size(); i++) {
                            GroupMemberInfoBean groupMemberInfoBean = mDataList.get(i);
                            if (TextUtils.equals(groupMemberInfoBean.getUserId(), setGroupMemberInfo.getUserID())) {
                                groupMemberInfoBean.setNickname(setGroupMemberInfo.getNickname());
                                mAdapter.notifyItemChanged(i);
                                return;
                            }
                        }
                    }
                });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_student_parent;
    }
}
