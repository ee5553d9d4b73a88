/*
 * Shows a day's exercise records as a numbered list, one row per QuestionInfos entry. Each row is
 * inflated from one layout, and the ViewHolder looks up its six text views once. onBindViewHolder
 * then fills them from the entry at that position. The list is kept by reference rather than
 * copied, so the caller must notify the adapter after changing it.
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

public class DayStudyReportExerciseAdapter extends RecyclerView.Adapter<DayStudyReportExerciseAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportBean.QuestionInfos> data;

    public DayStudyReportExerciseAdapter(Context context, List<DayStudyReportBean.QuestionInfos> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_footprint_exercise, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayStudyReportBean.QuestionInfos item = data.get(position);
        // The index is 1-based, so position 0 shows "1".
        holder.tvIndex.setText(String.valueOf(position + 1));
        
        // Without this, a null subject name would be concatenated as "null", giving "null-专项练习";
        // with it the title reads "-专项练习".
        String subjectName = item.getSubjectName() == null ? "" : item.getSubjectName();
        String title = subjectName + "-专项练习";
        holder.tvTitle.setText(title);
        
        holder.tvTime.setText(item.getEarliestAnswerTime());
        // Getter values are appended exactly as returned, with no formatting or null fallback
        // here.
        holder.tvCount.setText(item.getQuestionCount() + "道");
        holder.tvAccuracy.setText("正确率" + item.getRightRate());
        holder.tvWrong.setText("错题" + item.getWrongCount() + "道");
        
        // The accuracy text color is fixed and set again on every bind. It does not vary with the
        // rate.
        holder.tvAccuracy.setTextColor(Color.parseColor("#2EBD59"));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvIndex, tvTitle, tvTime, tvCount, tvAccuracy, tvWrong;
        public ViewHolder(View v) {
            super(v);
            tvIndex = v.findViewById(R.id.tv_index);
            tvTitle = v.findViewById(R.id.tv_title);
            tvTime = v.findViewById(R.id.tv_time);
            tvCount = v.findViewById(R.id.tv_count);
            tvAccuracy = v.findViewById(R.id.tv_accuracy);
            tvWrong = v.findViewById(R.id.tv_wrong);
        }
    }
}
