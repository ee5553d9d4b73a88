/*
 * Lists knowledge points as ranked rows in a RecyclerView, one KnowledgeAnalysisBean per row. The
 * rank is the 1-based position, so the order of the caller's list sets the ranking. The other
 * views show the knowledge name and three values from the bean, each joined to a fixed label.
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
import com.torrono.mobile.zjt.net.response.KnowledgeAnalysisBean;

import java.util.List;

public class KnowledgeAnalysisAdapter extends RecyclerView.Adapter<KnowledgeAnalysisAdapter.ViewHolder> {

    private List<KnowledgeAnalysisBean> mDataList;

    public KnowledgeAnalysisAdapter(List<KnowledgeAnalysisBean> dataList) {
        mDataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_knowledge_analysis, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null or empty list gives zero rows, so binding has nothing to show.
        if (mDataList == null || mDataList.isEmpty()) {
            return;
        }
        KnowledgeAnalysisBean data = mDataList.get(position);
        // The rank is the position plus one, so the third row shows "3".
        holder.rank.setText(String.valueOf(position + 1));

        holder.title.setText(data.getKnowledgeName());
        holder.weakness.setText("薄弱题数" + data.getQuestionCount());
        // The rate is appended exactly as the bean returns it and followed by a percent sign, so
        // 85 shows as the label plus "85%", with no scaling here.
        holder.correctness.setText("练习正确率" + data.getBankRightRate() + "%");
        // The count comes after the label and is followed by a unit character.
        holder.involves.setText("涉及人数" + data.getUserCount() + "人");
    }

    @Override
    public int getItemCount() {
        return mDataList != null ? mDataList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank)
        TextView rank;

        @BindView(R.id.tv_title)
        TextView title;

        @BindView(R.id.tv_weakness)
        TextView weakness;

        @BindView(R.id.tv_correctness)
        TextView correctness;

        @BindView(R.id.tv_involves)
        TextView involves;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
