/*
 * Shows group members as rows with an avatar and display name. Tapping a row opens
 * GroupMemberDetailActivity for that member in the group given to the constructor. The
 * constructor's context is used both to inflate rows and to start that activity.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberDetailActivity;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

public class StudentParentAdapter extends RecyclerView.Adapter<StudentParentAdapter.ViewHolder> {

    private Context mContext;
    private String mGroupId;
    private List<GroupMemberInfoBean> mData;

    /**
     * The list is kept as given, not copied. A null list gives zero rows in getItemCount.
     */
    public StudentParentAdapter(Context context, String groupId, List<GroupMemberInfoBean> data) {
        mContext = context;
        mGroupId = groupId;
        mData = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the stored context rather than the parent's.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_student_parent, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMemberInfoBean bean = mData.get(position);
        holder.tvName.setText(bean.getDisplayName());
        holder.ivAvatar.load(bean.getAvatar(), bean.getDisplayName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the bean captured when the row was last bound, not one looked up again at
                // click time.
                GroupMemberDetailActivity.start(mContext, mGroupId, bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvName;
        IMAvatarView ivAvatar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tvName = itemView.findViewById(R.id.tv_name);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
