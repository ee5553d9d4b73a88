/*
 * Shows per-subject study counts for a weekly report, one RecyclerView row for each StudyStatBean
 * given at construction. Each bean supplies the name, count, unit, color and maximum. The row
 * shows "count unit" in that color and a progress bar tinted the same way and scaled to the bean's
 * own maximum.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.StudyStatBean;

import java.util.List;

public class WeekStudyReportStudyStatAdapter extends RecyclerView.Adapter<WeekStudyReportStudyStatAdapter.ViewHolder> {

    /**
     * Kept as given, with no setter, so new data needs a new adapter or a notify call after this
     * same list is changed.
     */
    private List<StudyStatBean> dataList;

    public WeekStudyReportStudyStatAdapter(List<StudyStatBean> dataList) {
        this.dataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_study_stat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        StudyStatBean bean = dataList.get(position);
        holder.tvSubjectName.setText(bean.getSubjectName());
        // The count and unit are joined by one space; for example, count 3 and unit "min" give "3
        // min".
        holder.tvValue.setText(bean.getCount() + " " + bean.getUnit());
        holder.tvValue.setTextColor(bean.getColor());

        // The maximum is set before the progress so that, when a holder is reused, the progress is
        // clamped against this bean's maximum rather than the previous row's.
        holder.progressBar.setMax(bean.getMaxCount());
        holder.progressBar.setProgress(bean.getCount());
        holder.progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(bean.getColor()));
    }

    @Override
    public int getItemCount() {
        // A null list gives no rows, so onBindViewHolder never runs without data.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubjectName;
        TextView tvValue;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvSubjectName = itemView.findViewById(R.id.tv_subject_name);
            tvValue = itemView.findViewById(R.id.tv_stat_value);
            progressBar = itemView.findViewById(R.id.pb_stat);
        }
    }
}
