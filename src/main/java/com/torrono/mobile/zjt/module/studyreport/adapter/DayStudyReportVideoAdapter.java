/*
 * Lists watched videos, each numbered from 1 and showing its subject and title, last watch time,
 * minutes watched and whether it was watched through. Both durations arrive as strings and are
 * parsed on every bind. If parsing fails, the row shows a placeholder duration and an unknown
 * status instead of failing the bind.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.DayStudyReportBean;

import java.util.List;

public class DayStudyReportVideoAdapter extends RecyclerView.Adapter<DayStudyReportVideoAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportBean.VideoInfos> data;

    public DayStudyReportVideoAdapter(Context context, List<DayStudyReportBean.VideoInfos> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_footprint_video, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayStudyReportBean.VideoInfos item = data.get(position);
        holder.tvIndex.setText(String.valueOf(position + 1));
        
        // Without this, a null subject would be concatenated as "null"; it becomes empty instead.
        // The title itself is wrapped in 《》.
        String subjectName = item.getSubjectName() == null ? "" : item.getSubjectName();
        String title = subjectName + "-《" + item.getTitle() + "》";
        holder.tvTitle.setText(title);
        holder.tvDate.setText(item.getLastVodTime());
        
        try {
            // Both values must be whole-number strings. A null, empty or decimal string throws
            // NumberFormatException and falls into the catch below.
            long duration = Long.parseLong(item.getVideoDuration());
            long vodDuration = Long.parseLong(item.getVodDuration());
            // vodDuration is divided by 60 with integer division, so it truncates: 125 becomes 2
            // and 59 becomes 0.
            holder.tvDuration.setText((vodDuration / 60) + "分钟");
            
            // A video counts as complete when at least 90% of its length was watched. For example,
            // with duration 600, a vodDuration of 540 meets 540.0 and is complete, but 539 is not.
            // A duration of 0 or less never counts as complete.
            boolean isComplete = (duration > 0 && vodDuration >= duration * 0.9);
            holder.tvStatus.setText(isComplete ? "完整观看" : "未完整观看");
            holder.tvStatus.setTextColor(Color.parseColor(isComplete ? "#2EBD59" : "#FF5722"));
        } catch (Exception e) {
            // The fallback also resets the status color, so a recycled row does not keep the
            // previous row's color.
            holder.tvDuration.setText("--分钟");
            holder.tvStatus.setText("未知状态");
            holder.tvStatus.setTextColor(Color.GRAY);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex, tvTitle, tvDate, tvDuration, tvStatus;
        public ViewHolder(View v) {
            super(v);
            tvIndex = v.findViewById(R.id.tv_index);
            tvTitle = v.findViewById(R.id.tv_title);
            tvDate = v.findViewById(R.id.tv_date);
            tvDuration = v.findViewById(R.id.tv_duration);
            tvStatus = v.findViewById(R.id.tv_status);
        }
    }
}
