/*
 * Renders redo papers as rows of item_restore_paper on top of CheckableListAdapter. The base class
 * holds the rows in mData and diffs updates with RestorePaperDiff. It keeps each row's tick on the
 * response object itself, through isCheck and setCheck. onBindViewHolder fills the texts and the
 * first-page image, then hands the tick icon to bindCheck. Row taps that the base class routes to
 * onItemClick go on to the listener, if one is set.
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
import com.torrono.mobile.zjt.module.mypaper.diff.RestorePaperDiff;
import com.torrono.mobile.zjt.net.response.RestorePaperResponse;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * 重练卷列表适配器. Each row shows the paper's first page, title, subject, page count and time. In
 * manage mode a tick box shows and a row tap picks the paper; the picked count goes out on
 * "paperCheckedCountChange".
 */
public class RestorePaperAdapter extends CheckableListAdapter<RestorePaperResponse, RestorePaperAdapter.ViewHolder> {

    /**
     * May stay null; onItemClick then drops the tap silently.
     */
    private OnItemClickListener mOnItemClickListener;

    public RestorePaperAdapter() {
        // WrongPaperAdapter passes the same event name, so both paper lists report their checked
        // count under one event.
        super("paperCheckedCountChange");
    }

    @Override
    protected BaseDiffCallback<RestorePaperResponse> newDiff(List<RestorePaperResponse> oldList, List<RestorePaperResponse> newList) {
        return new RestorePaperDiff(oldList, newList);
    }

    @Override
    protected boolean isCheck(RestorePaperResponse bean) {
        // The tick lives on the response bean, so it follows the data through diffs and holder
        // recycling instead of being tied to a row position.
        return bean.isCheck();
    }

    @Override
    protected void setCheck(RestorePaperResponse bean, boolean check) {
        bean.setCheck(check);
    }

    @Override
    protected void onItemClick(RestorePaperResponse bean) {
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onClick(bean);
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_restore_paper, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RestorePaperResponse bean = mData.get(position);
        holder.tvTitle.setText(bean.getTitle());
        // The subject name is looked up by subject code in the global grade-subject info. While
        // that info is null, the subject shows as an empty string rather than failing.
        holder.tvSubject.setText(Config.getGradeSubjectInfo() != null
                ? Config.getGradeSubjectInfo().getSubjectNameByKey(bean.getSubjectCode()) : "");
        List<RestorePaperResponse.PageListBean> pageList = bean.getPageList();
        // A null page list counts as zero pages. The same count then decides whether a first page
        // exists: with 3 pages the row reads 共3页 and loads page 0's image, and with none it reads
        // 共0页 and GlideUtil gets null.
        int count = pageList != null ? pageList.size() : 0;
        holder.tvCount.setText(String.format("共%d页", count));
        GlideUtil.load(count > 0 ? pageList.get(0).getImageUrl() : null, holder.ivPaper);
        holder.tvTime.setText(bean.getCreateTime());
        // Runs on every bind because holders are reused, so the tick icon and its click handling
        // are reset for this row's bean instead of keeping a previous row's state.
        bindCheck(holder, holder.ivCheck, bean);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Looks up the row's child views once when the holder is created, so binding does no
     * findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivCheck;
        ImageView ivPaper;
        TextView tvTitle;
        TextView tvSubject;
        TextView tvCount;
        TextView tvTime;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ivCheck = itemView.findViewById(R.id.iv_check);
            ivPaper = itemView.findViewById(R.id.iv_paper);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSubject = itemView.findViewById(R.id.tv_subject);
            tvCount = itemView.findViewById(R.id.tv_count);
            tvTime = itemView.findViewById(R.id.tv_time);
        }
    }

    public interface OnItemClickListener {
        void onClick(RestorePaperResponse bean);
    }
}
