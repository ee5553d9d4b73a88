package com.torrono.mobile.zjt.module.im.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInBean;

import java.util.List;

/**
 * Check-in tasks, one card each: title with its submission type, description, publisher and
 * deadline, the user's state ("去打卡", "已打卡" or "查看详情") and a dot while its message is
 * unread. A tap hands the task to the listener and then redraws the row, so a read flag the
 * listener sets shows at once.
 */
public class CheckInListAdapter extends RecyclerView.Adapter<CheckInListAdapter.ViewHolder> {

    private List<CheckInBean> mCheckInList;
    private OnItemClickListener mOnItemClickListener;

    public CheckInListAdapter(List<CheckInBean> checkInList) {
        mCheckInList = checkInList;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CheckInBean bean = mCheckInList.get(position);
        holder.title.setText(bean.getTitle());
        holder.type.setText(getTypeName(bean.getType()));
        holder.content.setText(bean.getContent());
        holder.publish.setText(bean.getUserName() + " · 截止：" + bean.getEndTime());
        holder.unread.setVisibility(bean.isMessageRead() ? View.GONE : View.VISIBLE);
        // Same test as the list screen uses to open the submit page.
        if (bean.isNeedCheckIn() && !bean.isCheckIn()) {
            holder.status.setText("去打卡");
            holder.status.setTextColor(Color.parseColor("#7B5CFA"));
        } else if (bean.isCheckIn()) {
            holder.status.setText("已打卡");
            holder.status.setTextColor(Color.parseColor("#16A34A"));
        } else {
            holder.status.setText("查看详情");
            holder.status.setTextColor(Color.parseColor("#9CA3AF"));
        }
        holder.itemView.setOnClickListener(v -> {
            int index = holder.getAdapterPosition();
            if (mOnItemClickListener == null || index == RecyclerView.NO_POSITION) {
                return;
            }
            mOnItemClickListener.onItemClick(mCheckInList.get(index));
            notifyItemChanged(index);
        });
    }

    @Override
    public int getItemCount() {
        return mCheckInList != null ? mCheckInList.size() : 0;
    }

    /**
     * 2 video, 3 pictures, 4 audio, 5 document; any other type gets a plain label.
     */
    private static String getTypeName(int type) {
        switch (type) {
            case 2:
                return "视频打卡";
            case 3:
                return "图片打卡";
            case 4:
                return "音频打卡";
            case 5:
                return "文件打卡";
            default:
                return "打卡";
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView type;
        TextView content;
        TextView publish;
        TextView status;
        View unread;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.tv_title);
            type = itemView.findViewById(R.id.tv_type);
            content = itemView.findViewById(R.id.tv_content);
            publish = itemView.findViewById(R.id.tv_publish);
            status = itemView.findViewById(R.id.tv_status);
            unread = itemView.findViewById(R.id.v_unread);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CheckInBean bean);
    }
}
