/*
 * Shows per-subject scores as rounded cards, each colored by row position rather than by score.
 * The rows repeat a three-scheme cycle. Each row takes its subject name, score and performance
 * grade from a SubjectPerformance. The chosen main color fills the circular subject badge and
 * tints the score and grade text. The background and border colors are passed to BackgroundUtil to
 * build the card.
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
import com.torrono.mobile.zjt.util.BackgroundUtil;

import java.util.List;

public class DayStudyReportScoreAdapter extends RecyclerView.Adapter<DayStudyReportScoreAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportBean.SubjectPerformance> data;

    public DayStudyReportScoreAdapter(Context context, List<DayStudyReportBean.SubjectPerformance> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_subject_score, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayStudyReportBean.SubjectPerformance item = data.get(position);
        holder.tvSubject.setText(item.getSubjectName());
        holder.tvScore.setText(String.valueOf(item.getScore()));
        // A null performance shows "--"; the score has no such fallback and is shown through
        // String.valueOf.
        holder.tvGrade.setText(item.getPerformance() == null ? "--" : item.getPerformance());
        
        int mainColor, bgColor, borderColor;
        // The scheme repeats every three rows; for example, position 4 gives 4 % 3 = 1, the second
        // scheme. RecyclerView positions are non-negative, so the result is always 0, 1 or 2 and
        // the default branch is never taken.
        switch (position % 3) {
            case 0: // 绿色
                mainColor = Color.parseColor("#22c55e");
                bgColor = Color.parseColor("#f0fdf4");
                borderColor = Color.parseColor("#bbf7d0");
                break;
            case 1: // 橙色
                mainColor = Color.parseColor("#f97316");
                bgColor = Color.parseColor("#fff7ed");
                borderColor = Color.parseColor("#fed7aa");
                break;
            case 2: // 蓝色
                mainColor = Color.parseColor("#3b82f6");
                bgColor = Color.parseColor("#eff6ff");
                borderColor = Color.parseColor("#bfdbfe");
                break;
            default:
                mainColor = Color.parseColor("#333333");
                bgColor = Color.parseColor("#F5F5F5");
                borderColor = Color.parseColor("#F5F5F5");
                break;
        }
        
        // The subject badge gets a new circle drawable in the main color on every bind.
        holder.tvSubject.setBackground(BackgroundUtil.createCircleDrawable(mainColor));
        holder.tvScore.setTextColor(mainColor);
        holder.tvGrade.setTextColor(mainColor);
        // The card background uses the row's own context and is rebuilt on each bind. This keeps a
        // recycled row from holding a previous row's colors.
        holder.itemView.setBackground(BackgroundUtil.createRoundRectDrawable(holder.itemView.getContext(), bgColor, borderColor, 100));
    }

    @Override
    public int getItemCount() { 
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject, tvScore, tvGrade;
        public ViewHolder(View v) {
            super(v);
            tvSubject = v.findViewById(R.id.tv_subject_name);
            tvScore = v.findViewById(R.id.tv_score);
            tvGrade = v.findViewById(R.id.tv_grade);
        }
    }
}
