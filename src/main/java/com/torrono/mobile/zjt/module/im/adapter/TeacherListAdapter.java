/*
 * Lists a group's teachers with avatar, name, subject and an owner tag that appears only for the
 * group owner. Each row's background depends on its place in the list: single, top, middle or
 * bottom, so the rows read as one block. A tap opens GroupMemberDetailActivity for the teacher at
 * the holder's current position, within the group passed to the constructor.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.entity.GroupMemberInfoBean;
import com.torrono.mobile.zjt.module.im.activity.GroupMemberDetailActivity;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

public class TeacherListAdapter extends RecyclerView.Adapter<TeacherListAdapter.ViewHolder> {

    private Activity mActivity;
    private String mGroupId;
    private List<GroupMemberInfoBean> mList;

    public TeacherListAdapter(Activity activity, String groupId, List<GroupMemberInfoBean> list) {
        mActivity = activity;
        mGroupId = groupId;
        mList = list;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_teacher_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMemberInfoBean bean = mList.get(position);
        holder.tvName.setText(bean.getDisplayName());
        holder.vAvatar.load(bean.getAvatar(), bean.getDisplayName());
        // The subject name is looked up by the bean's subject id in the shared grade and subject
        // config on every bind.
        String subject = Config.getGradeSubjectInfo().getSubjectNameByKey(bean.getSubjectId());
        holder.tvSubject.setText(subject);
        // GONE rather than INVISIBLE, so the tag takes no space for members who are not the owner.
        holder.tvTagOwner.setVisibility(bean.isGroupOwner() ? View.VISIBLE : View.GONE);

        // With 3 items, position 0 gets top, 1 gets middle and 2 gets bottom, while a lone item
        // gets single. The choice depends on the list size, so inserting or removing a row changes
        // which neighbours need rebinding to get their right background.
        int itemCount = mList.size();
        if (itemCount == 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_teacher_list_single);
        } else if (position == 0) {
            holder.itemView.setBackgroundResource(R.drawable.bg_teacher_list_top);
        } else if (position == itemCount - 1) {
            holder.itemView.setBackgroundResource(R.drawable.bg_teacher_list_bottom);
        } else {
            holder.itemView.setBackgroundResource(R.drawable.bg_teacher_list_middle);
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind. NO_POSITION
                // (the holder is being removed, or the data changed before the next layout) makes
                // the tap do nothing.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                GroupMemberDetailActivity.start(mActivity, mGroupId, mList.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        IMAvatarView vAvatar;
        TextView tvName, tvSubject, tvTagOwner;
        ImageView ivMore;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            vAvatar = itemView.findViewById(R.id.v_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvTagOwner = itemView.findViewById(R.id.tv_tag_owner);
            ivMore = itemView.findViewById(R.id.iv_more);
        }
    }
}
