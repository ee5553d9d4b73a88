/*
 * Shows KeyValueBean entries as subject tabs and highlights the one at mSelectedIndex. The
 * selection changes either from outside, through updateSelectedIndex, or from a tap. A tap also
 * reports the tapped entry to the OnNavItemClickListener. In both cases the whole list is redrawn,
 * so only one tab stays selected.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

/**
 * 错题列表导航适配器
 */
public class WrongQuesNavAdapter extends RecyclerView.Adapter<WrongQuesNavAdapter.ViewHolder> {

    private int mSelectedIndex;
    private List<KeyValueBean> mData;
    private OnNavItemClickListener mOnNavItemClickListener;

    public WrongQuesNavAdapter(List<KeyValueBean> data) {
        this.mData = data;
        // The first entry starts out selected.
        this.mSelectedIndex = 0;
    }

    /**
     * 更新选中索引
     */
    public void updateSelectedIndex(int index) {
        // Skips the redraw when the index is unchanged; this path never calls the click listener.
        if (mSelectedIndex == index) {
            return;
        }
        mSelectedIndex = index;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wrong_ques_nav, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        KeyValueBean navData = mData.get(position);
        holder.tvSubject.setSelected(position == mSelectedIndex);
        holder.tvSubject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping an already selected tab still redraws and calls the listener again.
                mSelectedIndex = position;
                notifyDataSetChanged();
                if (mOnNavItemClickListener != null) {
                    mOnNavItemClickListener.onItemClick(navData, position);
                }
            }
        });
        // The tab shows the entry's value.
        holder.tvSubject.setText(navData.getValue());
    }

    @Override
    public int getItemCount() {
        return mData != null ? mData.size() : 0;
    }

    public void setOnNavItemClickListener(OnNavItemClickListener onNavItemClickListener) {
        mOnNavItemClickListener = onNavItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_subject)
        TextView tvSubject;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnNavItemClickListener {
        void onItemClick(KeyValueBean data, int position);
    }

}
