/*
 * Lists the child chapters of one chapter, each as a checkbox labelled with its title. Toggling a
 * box writes the new state into the ChapterBean and then reports the position and state to the
 * listener set by the parent adapter. ChapterAdapter uses that listener to keep the chapter
 * checkbox in step with its children.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChapterBean;

import java.util.List;

public class ChapterItemAdapter extends RecyclerView.Adapter<ChapterItemAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<ChapterBean> mChapterList;
    private OnCheckChangedListener mOnCheckChangedListener;

    /**
     * Called after the bean has been updated, with the bound position and the new checked state.
     */
    public interface OnCheckChangedListener {
        void onCheckChanged(int position, boolean checked);
    }

    public void setOnCheckChangedListener(OnCheckChangedListener onCheckChangedListener) {
        mOnCheckChangedListener = onCheckChangedListener;
    }

    public ChapterItemAdapter(Context context, List<ChapterBean> chapterList) {
        mLayoutInflater = LayoutInflater.from(context);
        mChapterList = chapterList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_chapter_item, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mChapterList == null) return;
        // Positions outside the list are ignored, and a null list both reports zero items and
        // binds nothing.
        if (position < 0 || position >= mChapterList.size()) return;

        ChapterBean chapterBean = mChapterList.get(position);
        // The old listener is detached first, so setting the recycled box to this bean's state
        // does not write into the previous bean or call the parent.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(chapterBean.isSelected());
        holder.checkBox.setText(chapterBean.getTitle());
        holder.checkBox.setOnCheckedChangeListener((buttonView, isChecked) -> {
            chapterBean.setSelected(isChecked);
            if (mOnCheckChangedListener != null) {
                // position is the value captured at bind time, not re-read when the box is
                // clicked.
                mOnCheckChangedListener.onCheckChanged(position, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mChapterList != null ? mChapterList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_chapter_item);
        }
    }
}
