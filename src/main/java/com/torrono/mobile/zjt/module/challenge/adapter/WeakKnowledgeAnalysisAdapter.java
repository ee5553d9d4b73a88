/*
 * Supplies a RecyclerView with a list of weak-knowledge entries: one summary header row, then one
 * detail row per entry. getItemCount and getItemViewType split positions so that position 0 is the
 * header and position n shows entry n-1. onCreateViewHolder inflates the matching layout and
 * onBindViewHolder fills it. Both row kinds show mastery as 100 minus the entry's wrong
 * proportion. Their start buttons pass knowledge ids to BusinessHelper.addChallenge with the kind
 * "weakPoints". The adapter keeps the caller's list object rather than a copy.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.WeakKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

public class WeakKnowledgeAnalysisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private final int TYPE_HEADER = 0;
    private final int TYPE_ITEM = 1;
    /**
     * This is the caller's list, not a copy. It may be null, and getItemCount treats null as
     * empty.
     */
    private List<WeakKnowledgeBean> dataList;

    /**
     * Passed to addChallenge and cast to BaseActivity there, so it must be a BaseActivity.
     */
    private Activity mActivity;

    public WeakKnowledgeAnalysisAdapter(Activity mActivity, List<WeakKnowledgeBean> dataList) {
        this.dataList = dataList;
        this.mActivity = mActivity;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Any view type other than TYPE_HEADER gets the item layout.
        if (viewType == TYPE_HEADER) {
            View headerView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_weak_knowledge_analysis_header, viewGroup, false);
            return new HeaderViewHolder(headerView);
        } else {
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_weak_knowledge_analysis, viewGroup, false);
            return new ItemViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TYPE_ITEM) {
            // Position 0 is the header, so item position p maps to entry p-1. For example,
            // position 3 binds dataList.get(2).
            final WeakKnowledgeBean bean = dataList.get(position - 1);
            ItemViewHolder itemViewHolder = (ItemViewHolder) holder;
            itemViewHolder.tvKnowledgeName.setText(bean.getKnowledgeName());
            itemViewHolder.tvErrorReasonAnalysis.setText(bean.getErrorReasonAnalysis());
            itemViewHolder.tvKnowledgeAnalysis.setText(bean.getKnowledgeAnalysis());
            // Mastery is the complement of the wrong proportion. A wrongProportion of 30 gives 70,
            // which is shown as "70%" and as bar progress 70.
            int progress=100-bean.getWrongProportion();
            itemViewHolder.tvDegreeProgress.setText(progress + "%");
            itemViewHolder.progressBar.setProgress(progress);
            itemViewHolder.btnStartTrain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each item starts training on its own knowledge point only, using that
                    // entry's subject id.
                    List<String> knowledgeIds=new ArrayList<>();
                    knowledgeIds.add(bean.getKnowledgeId());
                    BusinessHelper.addChallenge((BaseActivity)mActivity,"weakPoints",bean.getSubjectId(),null,knowledgeIds,null,null,null);
                }
            });
        }else if(holder.getItemViewType() == TYPE_HEADER){
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            // The container is cleared first because a recycled header holder still contains the
            // rows from its previous bind. Without this, rows would pile up on every rebind.
            headerViewHolder.llWeakKnowledge.removeAllViews();
            for (int i = 0; i < dataList.size(); i++) {
                View priorityView = LayoutInflater.from(headerViewHolder.llWeakKnowledge.getContext()).inflate(R.layout.item_weak_knowledge_analysis_today_priority, null, false);
                // The view is inflated with no parent, so the layout params are set here to fill
                // the container's width and wrap its height.
                priorityView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                TextView tvKnowledgeName = priorityView.findViewById(R.id.tv_knowledge_name);
                TextView tvDegree = priorityView.findViewById(R.id.tv_degree);
                WeakKnowledgeBean bean = dataList.get(i);
                tvKnowledgeName.setText(bean.getKnowledgeName());
                tvDegree.setText((100-bean.getWrongProportion()) + "%");
                headerViewHolder.llWeakKnowledge.addView(priorityView);
            }

            headerViewHolder.btnStartTrain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> knowledgeIds=new ArrayList<>();
                    // The loop overwrites subjectId on each pass, so the last entry's subject id
                    // is sent. The list is read when the button is clicked, not when the row is
                    // bound.
                    String subjectId="";
                    for (WeakKnowledgeBean bean:dataList){
                        knowledgeIds.add(bean.getKnowledgeId());
                        subjectId=bean.getSubjectId();
                    }
                    BusinessHelper.addChallenge((BaseActivity)mActivity,"weakPoints",subjectId,null,knowledgeIds,null,null,null);
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // Null or empty data gives zero rows, so no header appears without entries. Otherwise
        // there is one extra row for the header; for example, 4 entries give 5 rows.
        if (dataList == null||dataList.isEmpty()) {
            return 0;
        }
        return dataList.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // 在这里进行判断，如果position为0，则返回TYPE_HEADER类型，否则返回TYPE_ITEM类型
        if (position == 0) {
            return TYPE_HEADER;
        } else {
            return TYPE_ITEM;
        }
    }


    /**
     * Holder for a detail row. ButterKnife.bind fills the annotated fields from itemView when the
     * holder is constructed.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_knowledge_name)
        TextView tvKnowledgeName;
        @BindView(R.id.progress_bar)
        ProgressBar progressBar;
        @BindView(R.id.tv_degree_progress)
        TextView tvDegreeProgress;
        @BindView(R.id.tv_knowledge_analysis_title)
        TextView tvKnowledgeAnalysisTitle;
        @BindView(R.id.tv_knowledge_analysis)
        TextView tvKnowledgeAnalysis;
        @BindView(R.id.ll_knowledge_analysis)
        LinearLayout llKnowledgeAnalysis;
        @BindView(R.id.tv_error_reason_analysis_title)
        TextView tvErrorReasonAnalysisTitle;
        @BindView(R.id.tv_error_reason_analysis)
        TextView tvErrorReasonAnalysis;
        @BindView(R.id.ll_error_reason_analysis)
        LinearLayout llErrorReasonAnalysis;
        @BindView(R.id.btn_start_train)
        Button btnStartTrain;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }

    static class HeaderViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_weak_knowledge)
        LinearLayout llWeakKnowledge;
        @BindView(R.id.btn_start_train)
        Button btnStartTrain;
        public HeaderViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }
    }


}
