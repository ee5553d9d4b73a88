/*
 * Fills in the hooks of CheckableListAdapter for notes: the diff used on updates, reading and
 * writing the check flag, the row layout and where a plain tap goes. The check flag lives on each
 * MyNoteResponse, so the picked state travels with the note, not the row position. Binding draws
 * each row from the base class's mData and leaves the tick box to bindCheck.
 */
package com.torrono.mobile.zjt.module.mynote.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseDiffCallback;
import com.torrono.mobile.zjt.base.CheckableListAdapter;
import com.torrono.mobile.zjt.common.Config;
import com.torrono.mobile.zjt.module.mynote.diff.MyNoteDiff;
import com.torrono.mobile.zjt.net.response.MyNoteResponse;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * 笔记列表适配器. Each row shows the note's image, title, text, subject and time. In manage mode a
 * tick box shows and a row tap picks the note; the picked count goes out on
 * "noteCheckedCountChange".
 */
public class MyNoteAdapter extends CheckableListAdapter<MyNoteResponse, MyNoteAdapter.ViewHolder> {

    /**
     * Optional; while null, plain taps are ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public MyNoteAdapter() {
        // Observers of the picked count must subscribe with this same key string.
        super("noteCheckedCountChange");
    }

    @Override
    protected BaseDiffCallback<MyNoteResponse> newDiff(List<MyNoteResponse> oldList, List<MyNoteResponse> newList) {
        // MyNoteDiff decides which notes count as the same and which changed when the data is
        // replaced.
        return new MyNoteDiff(oldList, newList);
    }

    @Override
    protected boolean isCheck(MyNoteResponse bean) {
        // The flag is read from the bean itself, so a note keeps its tick while it stays in the
        // data.
        return bean.isCheck();
    }

    @Override
    protected void setCheck(MyNoteResponse bean, boolean check) {
        // Writing to the bean means the same MyNoteResponse objects held elsewhere see the change
        // too.
        bean.setCheck(check);
    }

    @Override
    protected void onItemClick(MyNoteResponse bean) {
        // Forwards the bean, not a position, so the receiver gets the note itself.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(bean);
        }
    }

    /**
     * 是否显示选择框
     */
    public boolean isShowCheckedBox() {
        // A public way to read the base class's isShowCheck from outside.
        return isShowCheck();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_note, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyNoteResponse bean = mData.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The subject name needs the grade and subject table; while Config has none, the subject
        // shows empty.
        holder.tvSubject.setText(Config.getGradeSubjectInfo() != null
                ? Config.getGradeSubjectInfo().getSubjectNameByKey(bean.getSubjectCode()) : "");
        holder.tvContent.setText(bean.getContent());
        GlideUtil.load(bean.getImageUrl(), holder.ivNote);
        holder.tvTime.setText(bean.getCreateTime());
        // The tick box is drawn by the base class's bindCheck from this bean's flag.
        bindCheck(holder, holder.ivCheck, bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        ImageView ivNote;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvContent;
        TextView tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivNote = itemView.findViewById(R.id.iv_note);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvContent = itemView.findViewById(R.id.tv_content);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    /**
     * Receives the note whose row was tapped.
     */
    public interface OnItemClickListener {
        void onClick(MyNoteResponse bean);
    }
}
