/*
 * Fills a growth table with one RecyclerView row per subject. setDataList swaps in
 * ReportTableRowBean rows and redraws the table, and each bound row shows the subject name, a dot
 * tinted with the subject's color and five week cells. The bean supplies each cell's text through
 * getWeekValue, and the adapter adds no formatting of its own.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.ReportTableRowBean;

import java.util.List;

public class MonthStudyReportGrowthTableAdapter extends RecyclerView.Adapter<MonthStudyReportGrowthTableAdapter.ViewHolder> {

    private List<ReportTableRowBean> dataList;

    public void setDataList(List<ReportTableRowBean> dataList) {
        this.dataList = dataList;
        // notifyDataSetChanged rebinds every visible row because no per-row change information is
        // kept.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_growth_table_row, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ReportTableRowBean bean = dataList.get(position);
        // The row layout's dot background has to be a GradientDrawable for the cast below to
        // succeed, because setColor is called on it directly.
        holder.tvSubjectName.setText(bean.getSubjectName());
        ((GradientDrawable) holder.vDot.getBackground()).setColor(bean.getColor());

        // The week indices passed run from 1 to 5, one per column, and the bean is asked for all
        // five on every row.
        holder.tvWeek1.setText(bean.getWeekValue(1));
        holder.tvWeek2.setText(bean.getWeekValue(2));
        holder.tvWeek3.setText(bean.getWeekValue(3));
        holder.tvWeek4.setText(bean.getWeekValue(4));
        holder.tvWeek5.setText(bean.getWeekValue(5));
    }

    @Override
    public int getItemCount() {
        // Null data is treated as an empty table.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View vDot;
        TextView tvSubjectName;
        TextView tvWeek1;
        TextView tvWeek2;
        TextView tvWeek3;
        TextView tvWeek4;
        TextView tvWeek5;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vDot = itemView.findViewById(R.id.v_subject_dot);
            tvSubjectName = itemView.findViewById(R.id.tv_subject_name);
            tvWeek1 = itemView.findViewById(R.id.tv_week1);
            tvWeek2 = itemView.findViewById(R.id.tv_week2);
            tvWeek3 = itemView.findViewById(R.id.tv_week3);
            tvWeek4 = itemView.findViewById(R.id.tv_week4);
            tvWeek5 = itemView.findViewById(R.id.tv_week5);
        }
    }
}
