/*
 * Lists knowledge-point video time for a weekly report. Each row shows "subject · knowledge" as
 * its label, the video duration in whole minutes, and a progress bar that measures that duration
 * against the total given to the constructor. Row colors come from a fixed five-color palette
 * chosen by position, so a color repeats every five rows. The list and total are fixed at
 * construction, and there is no setter for new data.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.WeekStudyReportBean;

import java.util.List;

public class WeekStudyReportKnowledgeAdapter extends RecyclerView.Adapter<WeekStudyReportKnowledgeAdapter.ViewHolder> {

    private List<WeekStudyReportBean.KnowledgeVideo> dataList;
    private long totalDuration;
    /**
     * Five fixed colors; both the text and the bar of row i use entry i mod 5.
     */
    private final int[] COLORS = {
            Color.parseColor("#EF5350"),
            Color.parseColor("#EC407A"),
            Color.parseColor("#5C6BC0"),
            Color.parseColor("#FFA726"),
            Color.parseColor("#26A69A")
    };

    public WeekStudyReportKnowledgeAdapter(List<WeekStudyReportBean.KnowledgeVideo> dataList, long totalDuration) {
        this.dataList = dataList;
        // A total of zero or less becomes 1, so the progress bar never gets a zero maximum.
        this.totalDuration = totalDuration > 0 ? totalDuration : 1;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_knowledge_stat, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeekStudyReportBean.KnowledgeVideo bean = dataList.get(position);
        
        // A missing subject or knowledge name becomes an empty string, so a row with neither name
        // still shows the separator alone.
        String name = (bean.getSubjectName() != null ? bean.getSubjectName() : "") +
                " · " + (bean.getKnowledgeName() != null ? bean.getKnowledgeName() : "");
        holder.tvName.setText(name);

        // 转换分钟
        long durationSec = parseLong(bean.getVideoDuration());
        // Adding 59 before the division rounds any partial minute up: 61 seconds gives 120/60 = 2
        // minutes, 60 gives 1, and 0 gives 0.
        long durationMin = (durationSec + 59) / 60;
        if (durationSec > 0 && durationMin == 0) {
            durationMin = 1;
        }
        holder.tvDuration.setText(durationMin + "分钟");

        // The bar's maximum is the total shared by the whole adapter and its progress is this
        // row's raw seconds, so both must use the same unit; both are narrowed to int.
        holder.progressBar.setMax((int) totalDuration);
        holder.progressBar.setProgress((int) durationSec);

        // For example, position 7 takes COLORS[2].
        int color = COLORS[position % COLORS.length];
        holder.tvDuration.setTextColor(color);
        holder.progressBar.setProgressTintList(android.content.res.ColorStateList.valueOf(color));
    }

    @Override
    public int getItemCount() {
        return dataList == null ? 0 : dataList.size();
    }

    /**
     * Returns 0 for null, blank or non-numeric text, because Long.parseLong throws
     * NumberFormatException and the catch turns that into zero.
     */
    private long parseLong(String val) {
        try {
            return Long.parseLong(val);
        } catch (Exception e) {
            return 0;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvDuration;
        ProgressBar progressBar;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_knowledge_name);
            tvDuration = itemView.findViewById(R.id.tv_knowledge_duration);
            progressBar = itemView.findViewById(R.id.pb_knowledge);
        }
    }
}
