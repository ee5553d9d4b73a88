/*
 * Shows group members as a list grouped into sections by letter. Each row shows the member's name
 * and avatar. For type 1 it also shows a joined list of the member's parents, and for type 3 a
 * joined list of the member's students. A row starts a new section, with its header letter shown
 * and its divider hidden, when the first character of its initial differs from the previous row's,
 * so the data is expected to be ordered by initial already. getPositionForSection maps a letter
 * back to the first matching row. Tapping a row opens the member detail screen for the group id
 * given at construction.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.content.Context;
import android.graphics.Color;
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

public class MemberListAdapter extends RecyclerView.Adapter<MemberListAdapter.ViewHolder> {

    private Context mContext;
    private List<GroupMemberInfoBean> mData;
    /**
     * Chooses which relation line is filled: 1 lists parents and 3 lists students. For any other
     * value this adapter sets neither that line nor the avatar background color.
     */
    private int mType;

    private String mGroupId;

    public MemberListAdapter(Context context, int type, String groupId, List<GroupMemberInfoBean> data) {
        this.mContext = context;
        this.mData = data;
        this.mGroupId = groupId;
        this.mType = type;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_member_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        GroupMemberInfoBean memberBean = mData.get(position);
        holder.tvName.setText(memberBean.getDisplayName());
        List<GroupMemberInfoBean> studentsInfo = memberBean.getStudents();
        List<GroupMemberInfoBean> parentsInfo = memberBean.getParents();

        if (mType == 1) {
            if (parentsInfo != null && !parentsInfo.isEmpty()) {
                StringBuilder parentsStr = new StringBuilder();
                parentsStr.append("家长：");
                // The separator goes only between names, so parents A, B, C give the label
                // followed by A、B、C with nothing trailing.
                for (int i = 0; i < parentsInfo.size(); i++) {
                    parentsStr.append(parentsInfo.get(i).getDisplayName());
                    if (i < parentsInfo.size() - 1) {
                        parentsStr.append("、");
                    }
                }
                holder.tvParentStudent.setText(parentsStr.toString());
            } else {
                holder.tvParentStudent.setText("");
            }
            holder.ivAvatar.setBgColor(Color.parseColor("#22c55e"));
        } else if (mType == 3) {
            if (studentsInfo != null && !studentsInfo.isEmpty()) {
                StringBuilder studentStr = new StringBuilder();
                studentStr.append("学生：");
                for (int i = 0; i < studentsInfo.size(); i++) {
                    // Null entries are skipped, and the separator is added only once the builder
                    // holds more than the label. So [null, A, B] gives the label then A、B, with no
                    // leading separator.
                    if (studentsInfo.get(i) != null) {
                        if (studentStr.length() > "学生：".length()) {
                            studentStr.append("、");
                        }
                        studentStr.append(studentsInfo.get(i).getDisplayName());
                    }
                }
                holder.tvParentStudent.setText(studentStr.toString());
            } else {
                holder.tvParentStudent.setText("");
            }
            holder.ivAvatar.setBgColor(Color.parseColor("#3b82f6"));
        }
        // The avatar is loaded for every type, after any background color has been set above.
        holder.ivAvatar.load(memberBean.getAvatar(), memberBean.getDisplayName());

        // 判断是否是该分类的第一个item
        boolean isFirstInSection =
            position == 0 || getSectionForPosition(position) != getSectionForPosition(position - 1);

        // 标题设置逻辑
        if (isFirstInSection) {
            // Both branches set the header and the divider, because a reused holder may carry
            // either state from its previous row.
            holder.tvSectionHeader.setVisibility(View.VISIBLE);
            holder.tvSectionHeader.setText(memberBean.getInitial());
            holder.vDivider.setVisibility(View.GONE);
        } else {
            holder.tvSectionHeader.setVisibility(View.GONE);
            holder.vDivider.setVisibility(View.VISIBLE);
        }

        // 设置item监听
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than captured at bind time, so later
                // inserts or removals do not open the wrong member. NO_POSITION means the holder
                // is no longer attached to an item.
                int adapterPosition = holder.getAdapterPosition();
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                GroupMemberDetailActivity.start(mContext, mGroupId, mData.get(adapterPosition));
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty instead of throwing.
        if (mData == null) {
            return 0;
        }
        return mData.size();
    }


    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSectionHeader;
        IMAvatarView ivAvatar;
        TextView tvName;
        View vDivider;
        TextView tvParentStudent;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSectionHeader = itemView.findViewById(R.id.tv_index_letter);
            tvName = itemView.findViewById(R.id.tv_name);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            vDivider = itemView.findViewById(R.id.v_divider);
            tvParentStudent = itemView.findViewById(R.id.tv_parent_student);
        }
    }

    /**
     * Returns the first character of the initial as an int, so section ids are char codes, for
     * example 65 for an initial starting with 'A'. An empty initial throws
     * StringIndexOutOfBoundsException.
     */
    public int getSectionForPosition(int position) {
        return mData.get(position).getInitial().charAt(0);
    }

    /**
     * Scans rows in order, comparing each initial's upper-cased first character with section.
     * Returns the first match, or -1 when no row matches; for example, section 66 over initials A,
     * B, B returns 1.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            if (mData.get(i).getInitial().toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

}
