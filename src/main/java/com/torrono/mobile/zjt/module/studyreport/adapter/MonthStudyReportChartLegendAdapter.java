/*
 * Shows a chart legend as a RecyclerView list: the caller passes name-and-color pairs through
 * setDataList, each row is inflated from the legend item layout, and binding puts the name in the
 * text view and tints the row's dot with the color.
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

import java.util.List;

public class MonthStudyReportChartLegendAdapter extends RecyclerView.Adapter<MonthStudyReportChartLegendAdapter.ViewHolder> {

    public static class LegendItem {
        public String name;
        public int color;

        public LegendItem(String name, int color) {
            this.name = name;
            this.color = color;
        }
    }

    /**
     * Kept by reference, not copied, so later edits to the caller's list appear only after another
     * setDataList or notify call.
     */
    private List<LegendItem> dataList;

    public void setDataList(List<LegendItem> dataList) {
        this.dataList = dataList;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_chart_legend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        LegendItem item = dataList.get(position);
        // The dot's background in the row layout must be a GradientDrawable, or the cast on the
        // next line throws ClassCastException; setColor replaces its fill with the item's color.
        holder.tvName.setText(item.name);
        ((GradientDrawable) holder.vDot.getBackground()).setColor(item.color);
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so binding never reaches dataList.get before data has
        // been set.
        return dataList == null ? 0 : dataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        View vDot;
        TextView tvName;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            vDot = itemView.findViewById(R.id.v_legend_dot);
            tvName = itemView.findViewById(R.id.tv_legend_name);
        }
    }
}
