/*
 * Renders student report rows from a list of ReportBean: the first character of the student's name
 * in its own view, the full name, the student id in the grade view, and the report text. The
 * holder's views are attached through ButterKnife when the holder is created.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ReportBean;

import java.util.List;

public class StudentInsightAdapter extends RecyclerView.Adapter<StudentInsightAdapter.ViewHolder> {
    private List<ReportBean> mReportList;

    /**
     * A null list is allowed; getItemCount then returns 0, so no bind runs.
     */
    public StudentInsightAdapter(List<ReportBean> reportList) {
        this.mReportList = reportList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 用于创建视图持有者
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student_insight, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 绑定视图持有者
        if (mReportList == null || mReportList.isEmpty()) {
            return;
        }
        ReportBean report = mReportList.get(position);
        // Requires a non-empty student name: substring(0, 1) takes the first character, and an
        // empty or null name throws here.
        holder.familyName.setText(report.getStudentName().substring(0, 1));
        holder.name.setText(report.getStudentName());
        holder.grade.setText(report.getStudentId());
        holder.insight.setText(report.getReport());
    }

    @Override
    public int getItemCount() {
        // 获取列表项数量
        return (mReportList != null) ? mReportList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_family_name)
        TextView familyName;

        @BindView(R.id.tv_name)
        TextView name;

        @BindView(R.id.tv_tag)
        TextView tag;

        @BindView(R.id.tv_grade)
        TextView grade;

        @BindView(R.id.tv_insight)
        TextView insight;

        @BindView(R.id.tv_potential)
        TextView potential;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // Fills the @BindView fields via StudentInsightAdapter$ViewHolder_ViewBinding; a
            // missing id fails here, when the holder is created, rather than at bind.
            ButterKnife.bind(this, itemView); // 使用ButterKnife绑定视图
        }
    }
}
