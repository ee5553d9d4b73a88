/*
 * Shows one selectable label per notice type, highlighting the entry at mSelectIndex and reporting
 * taps by index. A tap does not move the highlight by itself; the listener's owner calls
 * setSelectedIndex, which rebinds every row so only the row at that index shows as selected.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.module.mainpage.activity.TeacherNoticesActivity;

public class TeacherNoticeTypesAdapter extends RecyclerView.Adapter<TeacherNoticeTypesAdapter.ViewHolder> {
    private TeacherNoticesActivity.NoticeTypes[] mNoticeTypesArray;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at 0, so the first type is highlighted before any selection is made; an index outside
     * the array highlights nothing.
     */
    private int mSelectIndex = 0;

    public TeacherNoticeTypesAdapter(TeacherNoticesActivity.NoticeTypes[] noticeTypesArray) {
        mNoticeTypesArray = noticeTypesArray;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.layout_teacher_notice_types, parent, false);
        return new ViewHolder(view);
    }

    public void setSelectedIndex(int index) {
        mSelectIndex = index;
        // A full rebind is needed because both the old and the new selected rows must change their
        // state.
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // 设置选项名
        holder.tvTypeName.setText(mNoticeTypesArray[position].getName());
        // 根据选定索引设置选定项样式
        if (mSelectIndex == position) {
            // Both branches set the state explicitly so a recycled holder drops a previous
            // selection.
            holder.tvTypeName.setSelected(true);
        } else {
            holder.tvTypeName.setSelected(false);
        }
        holder.tvTypeName.setOnClickListener(view -> {
            if (mOnItemClickListener != null) {
                // Passes the position captured at this bind; the rebind in setSelectedIndex
                // refreshes these captures.
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mNoticeTypesArray != null ? mNoticeTypesArray.length : 0;
    }

    // 列表项点击事件处理
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_type_name)
        TextView tvTypeName;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
