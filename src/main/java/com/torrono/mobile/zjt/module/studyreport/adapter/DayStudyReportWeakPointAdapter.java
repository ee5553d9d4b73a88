/*
 * Lists weak knowledge points, each with a button that starts a challenge for that one point. The
 * challenge goes through BusinessHelper.addChallenge with the "weakPoints" tag and the current
 * subjectId. subjectId starts empty and is read when the button is tapped, not when the row is
 * bound. As a result, setSubjectId can be called after binding and later taps use the new value.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.DayStudyReportBean;

import java.util.ArrayList;
import java.util.List;

public class DayStudyReportWeakPointAdapter extends RecyclerView.Adapter<DayStudyReportWeakPointAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportBean.KnowledgeInfo> data;
    private String subjectId = "";

    public DayStudyReportWeakPointAdapter(Context context, List<DayStudyReportBean.KnowledgeInfo> data) {
        this.context = context;
        this.data = data;
    }

    public void setSubjectId(String subjectId) {
        this.subjectId = subjectId;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_knowledge_weak_point, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayStudyReportBean.KnowledgeInfo item = data.get(position);
        holder.tvName.setText(item.getKnowledgeName());

        // The lambda captures the item from this bind, and each rebind replaces it. The stored
        // context is cast to BaseActivity on tap, so the adapter must be built with a BaseActivity
        // context or the tap throws ClassCastException.
        holder.btnBreakthrough.setOnClickListener(v -> {
            // Wraps the single knowledge id in a list, the form addChallenge takes.
            List<String> knowledgeIds = new ArrayList<>();
            knowledgeIds.add(item.getKnowledgeId());
            BusinessHelper.addChallenge((BaseActivity) context, "weakPoints", subjectId, null, knowledgeIds, null, null, null);
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName, btnBreakthrough;

        public ViewHolder(View v) {
            super(v);
            tvName = v.findViewById(R.id.tv_point_name);
            btnBreakthrough = v.findViewById(R.id.btn_breakthrough);
        }
    }
}
