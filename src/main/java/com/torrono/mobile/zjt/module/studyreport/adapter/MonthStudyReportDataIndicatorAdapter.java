/*
 * Shows the monthly report indicators as cells of item_month_indicator. setDataList replaces the
 * whole list and redraws every cell. getItemCount reports zero for a null list, so the view can be
 * shown before data arrives. onBindViewHolder copies value, unit and title from the bean into the
 * cell.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.MonthIndicatorBean;

import java.util.List;

/**
 * The monthly report's indicators of one subject: a cell each with its value, unit and title.
 * Keeps the caller's list by reference; null shows nothing.
 */
public class MonthStudyReportDataIndicatorAdapter extends RecyclerView.Adapter<MonthStudyReportDataIndicatorAdapter.ViewHolder> {

    private List<MonthIndicatorBean> dataList;

    public void setDataList(List<MonthIndicatorBean> dataList) {
        this.dataList = dataList;
        // notifyDataSetChanged gives no per-item diff, so every visible cell rebinds and no change
        // animations run.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_month_indicator, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Called only for positions below getItemCount, so a null list never reaches this line.
        MonthIndicatorBean item = dataList.get(position);
        holder.tvValue.setText(item.getValue());
        holder.tvUnit.setText(item.getUnit());
        holder.tvTitle.setText(item.getTitle());
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvValue;
        final TextView tvUnit;
        final TextView tvTitle;

        /**
         * The three text views are looked up once and kept final for the holder's life.
         */
        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvValue = itemView.findViewById(R.id.tv_indicator_value);
            tvUnit = itemView.findViewById(R.id.tv_indicator_unit);
            tvTitle = itemView.findViewById(R.id.tv_indicator_title);
        }
    }
}
