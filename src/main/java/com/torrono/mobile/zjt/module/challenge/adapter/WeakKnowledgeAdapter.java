/*
 * Shows one row per WeakKnowledgeBean. Each row derives a mastery percentage from the bean's wrong
 * proportion for both the progress bar and the label. Each row's practice button starts a
 * challenge for that single knowledge point through BusinessHelper, using the activity passed in.
 * Rows hold no state of their own; everything is read from the bean at bind time.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.WeakKnowledgeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Weak knowledge points of the AI wrong-answer analysis: name, mastery (100 - wrongProportion)
 * and a button that starts a practice on the point. The list is the caller's, not copied.
 */
public class WeakKnowledgeAdapter extends RecyclerView.Adapter<WeakKnowledgeAdapter.ViewHolder> {

    /**
     * Kept only for the practice button; it is cast to BaseActivity when tapped, so any other
     * Activity fails with ClassCastException at that moment, not at construction.
     */
    private final Activity mActivity;
    private final List<WeakKnowledgeBean> mDataList;

    /**
     * activity must be a BaseActivity: the practice button passes it to BusinessHelper.
     */
    public WeakKnowledgeAdapter(Activity activity, List<WeakKnowledgeBean> dataList) {
        mActivity = activity;
        mDataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weak_knowledge, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WeakKnowledgeBean bean = mDataList.get(position);
        // Mastery is the complement of the wrong proportion: a wrongProportion of 30 gives 70,
        // shown as "70%" and as bar progress 70.
        int mastery = 100 - bean.getWrongProportion();
        holder.tvName.setText(bean.getKnowledgeName());
        holder.progressBar.setProgress(mastery);
        holder.tvDegree.setText(mastery + "%");
        // The handler captures this position's bean and is replaced on every bind, so a recycled
        // row always practises the point it currently shows.
        holder.btnPractice.setOnClickListener(v -> {
            List<String> knowledgeIds = new ArrayList<>();
            knowledgeIds.add(bean.getKnowledgeId());
            // The point's id goes as a one-element list under the "weakPoints" type, together with
            // the bean's subject id; the remaining arguments are passed as null.
            BusinessHelper.addChallenge((BaseActivity) mActivity, "weakPoints", bean.getSubjectId(),
                    null, knowledgeIds, null, null, null);
        });
    }

    @Override
    public int getItemCount() {
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvName;
        final ProgressBar progressBar;
        final TextView tvDegree;
        final TextView btnPractice;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tv_knowledge_name);
            progressBar = itemView.findViewById(R.id.progress_bar);
            tvDegree = itemView.findViewById(R.id.tv_degree);
            btnPractice = itemView.findViewById(R.id.btn_practice);
        }
    }
}
