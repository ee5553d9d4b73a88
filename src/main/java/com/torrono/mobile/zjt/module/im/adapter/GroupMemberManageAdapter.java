/*
 * Lists the group members of one type from a list the caller owns, showing each member's display
 * name and avatar. The type given at construction decides where a tap leads. Type 2 opens
 * StudentParentActivity, and every other type opens GroupMemberDetailActivity. Both screens get
 * the group id and the tapped member's bean.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberDetailActivity;
import com.torrono.mobile.zjt.module.im.activity.StudentParentActivity;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

/**
 * One kind of a group's members (type 3 teachers, 1 parents, 2 students) as avatars with names;
 * a tap opens the member's detail page, or for a student the student with their parents.
 */
public class GroupMemberManageAdapter extends RecyclerView.Adapter<GroupMemberManageAdapter.ViewHolder> {

    private final Activity mActivity;
    private final int mType;
    private final String mGroupId;
    private final List<GroupMemberInfoBean> mData;

    /**
     * The activity both inflates the rows and starts the detail screens; groupId is passed to them
     * unchanged.
     */
    public GroupMemberManageAdapter(Activity activity, int type, String groupId, List<GroupMemberInfoBean> data) {
        mActivity = activity;
        mType = type;
        mGroupId = groupId;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.item_group_member_manage, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMemberInfoBean bean = mData.get(position);
        holder.tvName.setText(bean.getDisplayName());
        holder.ivAvatar.load(bean.getAvatar(), bean.getDisplayName());
        // The bean is captured at bind time. The listener is replaced on every bind, so a recycled
        // row opens its newly bound member.
        holder.itemView.setOnClickListener(v -> {
            // The branch uses the adapter's single type, not a field of the bean, so all rows of
            // one adapter go to the same screen.
            if (mType == 2) {
                StudentParentActivity.start(mActivity, mGroupId, bean);
            } else {
                GroupMemberDetailActivity.start(mActivity, mGroupId, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so the adapter can be attached before data arrives.
        return mData == null ? 0 : mData.size();
    }

    public int getType() {
        return mType;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        IMAvatarView ivAvatar;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_name);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
