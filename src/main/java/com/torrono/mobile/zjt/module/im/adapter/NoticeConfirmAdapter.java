/*
 * Lists who has confirmed a group notice. Each row shows a student's name and avatar and a status
 * label styled either as confirmed or as not yet confirmed. setNewData swaps the whole list and
 * redraws every row.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.GroupNoticeBean;
import com.torrono.mobile.zjt.widget.CustomDrawableSizeTextView;
import com.torrono.mobile.zjt.widget.IMAvatarView;

import java.util.List;

public class NoticeConfirmAdapter extends RecyclerView.Adapter<NoticeConfirmAdapter.ViewHolder> {

    private List<GroupNoticeBean.NoticeConfirmRecord> mData;

    public NoticeConfirmAdapter(List<GroupNoticeBean.NoticeConfirmRecord> data) {
        mData = data;
    }

    public void setNewData(List<GroupNoticeBean.NoticeConfirmRecord> data) {
        mData = data;
        // A full refresh is used because the new list may differ from the old one in any row.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public NoticeConfirmAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new NoticeConfirmAdapter.ViewHolder(
            LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice_confirm_record, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull NoticeConfirmAdapter.ViewHolder holder, int position) {
        GroupNoticeBean.NoticeConfirmRecord record = mData.get(position);
        holder.tvName.setText(record.getStudentName());
        holder.vAvatar.load(record.getHeadUrl(), record.getStudentName());

        CustomDrawableSizeTextView tvStatus = holder.tvStatus;
        // Both branches set text, color, background and start icon, so a reused row never keeps
        // the other status's look. Confirmed rows get no background and an icon on the left;
        // unconfirmed rows get a light pill background and no icon.
        if (record.isAcknowledge()) {
            tvStatus.setText("已确认");
            tvStatus.setTextColor(Color.parseColor("#4CAF50"));
            tvStatus.setBackground(null);
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_chat_check_in_manage, 0, 0, 0);
        } else {
            tvStatus.setText("未确认");
            tvStatus.setTextColor(Color.parseColor("#F44336"));
            tvStatus.setBackgroundResource(R.drawable.shape_pill_red_light);
            tvStatus.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mData == null ? 0 : mData.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        IMAvatarView vAvatar;
        TextView tvName;
        CustomDrawableSizeTextView tvStatus;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vAvatar = itemView.findViewById(R.id.iv_avatar);
            tvName = itemView.findViewById(R.id.tv_name);
            tvStatus = itemView.findViewById(R.id.tv_status);
        }
    }

}
