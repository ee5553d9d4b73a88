/*
 * Shows chapter titles and turns row taps into position callbacks. A row's selected look comes
 * only from its bean's flag at bind time. After the listener changes the flags, the caller must
 * notify the adapter for the rows to redraw; nothing here changes the data itself.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChapterBean;

import java.util.List;

/**
 * The chapters on the left of the lesson-video screen: one row a chapter, shown selected when its
 * bean is. Tapping a row reports its position; the listener marks the selection. The list is the
 * caller's, not copied.
 */
public class VideoChapterAdapter extends RecyclerView.Adapter<VideoChapterAdapter.ViewHolder> {

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    private final List<ChapterBean> mDataList;
    /**
     * Optional; while none is set, taps do nothing.
     */
    private OnItemSelectListener mListener;

    public VideoChapterAdapter(List<ChapterBean> dataList) {
        mDataList = dataList;
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_chapter, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChapterBean bean = mDataList.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // Selection is read from the bean on every bind, so a recycled holder shows the flag of
        // the bean now bound to it.
        holder.tvTitle.setSelected(bean.isSelected());
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                // The position is read when the row is tapped, not captured at bind time, so a row
                // moved since binding reports where it is now. The listener receives -1
                // (NO_POSITION) when the row has no adapter position, such as during removal.
                mListener.onItemSelect(holder.getAdapterPosition());
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_chapter_title);
        }
    }
}
