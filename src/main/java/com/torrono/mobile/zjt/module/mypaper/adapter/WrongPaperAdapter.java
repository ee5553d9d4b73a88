/*
 * Renders wrong-question papers as rows of item_wrong_paper, built on CheckableListAdapter. The
 * base class owns the mData list, diffs updates with WrongPaperDiff and stores the tick on each
 * response through isCheck and setCheck. onBindViewHolder fills title, subject, question count and
 * time, then passes the tick icon to bindCheck. Row taps that reach onItemClick go to the listener
 * when one is set.
 */
package com.torrono.mobile.zjt.module.mypaper.adapter;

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
import com.torrono.mobile.zjt.module.mypaper.diff.WrongPaperDiff;
import com.torrono.mobile.zjt.net.response.WrongPaperResponse;

import java.util.List;

/**
 * 错题卷列表适配器. Each row shows the paper's title, subject, question count and time. In manage
 * mode a tick box shows and a row tap picks the paper; the picked count goes out on
 * "paperCheckedCountChange".
 */
public class WrongPaperAdapter extends CheckableListAdapter<WrongPaperResponse, WrongPaperAdapter.ViewHolder> {

    /**
     * Null until setOnItemClickListener is called; taps are then ignored.
     */
    private OnItemClickListener mOnItemClickListener;

    public WrongPaperAdapter() {
        // RestorePaperAdapter uses the same event name, so one observer can follow the checked
        // count of either list.
        super("paperCheckedCountChange");
    }

    @Override
    protected BaseDiffCallback<WrongPaperResponse> newDiff(List<WrongPaperResponse> oldList, List<WrongPaperResponse> newList) {
        return new WrongPaperDiff(oldList, newList);
    }

    @Override
    protected boolean isCheck(WrongPaperResponse bean) {
        // The check flag is stored on the bean, so it survives row recycling and list diffs.
        return bean.isCheck();
    }

    @Override
    protected void setCheck(WrongPaperResponse bean, boolean check) {
        bean.setCheck(check);
    }

    @Override
    protected void onItemClick(WrongPaperResponse bean) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(bean);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wrong_paper, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WrongPaperResponse bean = mData.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // When the global grade-subject info has not been loaded (null), the subject shows empty
        // instead of throwing.
        holder.tvSubject.setText(Config.getGradeSubjectInfo() != null
                ? Config.getGradeSubjectInfo().getSubjectNameByKey(bean.getSubjectCode()) : "");
        // A null question list counts as zero. For example, a paper with 12 questions reads 共12题,
        // and one with a null list reads 共0题.
        int count = bean.getQuestionList() != null ? bean.getQuestionList().size() : 0;
        holder.tvCount.setText(String.format("共%d题", count));
        holder.tvTime.setText(bean.getCreateTime());
        // Called on each bind since holders are recycled, so the tick shown always matches this
        // bean.
        bindCheck(holder, holder.ivCheck, bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Caches the row's views at creation to avoid lookups on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvCount;
        TextView tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(WrongPaperResponse bean);
    }
}
