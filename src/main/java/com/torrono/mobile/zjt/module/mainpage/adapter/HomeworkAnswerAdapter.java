/*
 * Outer RecyclerView adapter in which each row holds two nested, non-scrolling vertical lists
 * built from one HomeworkBean. The answer list uses AnswerAdapter and the explanation list uses
 * ExplanationAdapter, both fed the same item.getItems() list. Layout manager and divider are
 * attached once per recycled holder, while fresh inner adapters are set on every bind.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class HomeworkAnswerAdapter extends RecyclerView.Adapter<HomeworkAnswerAdapter.ViewHolder> {

    private List<HomeworkBean> mHomeworkData;

    public HomeworkAnswerAdapter(List<HomeworkBean> homeworkData) {
        mHomeworkData = homeworkData;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_homework_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mHomeworkData != null && !mHomeworkData.isEmpty()) {
            HomeworkBean item = mHomeworkData.get(position);
            // 答案
            int space = AutoSizeUtils.dp2px(holder.rvAnswer.getContext(), 6);
            int orientation = RecyclerView.VERTICAL;
            LinearRecycleViewDivider answerDivider = new LinearRecycleViewDivider(orientation, space);
            // Scrolling is turned off in both directions, so the inner list does not scroll by
            // itself and moves with the outer list.
            LinearLayoutManager answerLayoutManager = new LinearLayoutManager(holder.rvAnswer.getContext(), orientation, false){
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            // A recycled holder already has a manager, so the new one built above is used only on
            // the first bind of that holder.
            if (holder.rvAnswer.getLayoutManager() == null) {
                holder.rvAnswer.setLayoutManager(answerLayoutManager);
            }
            // Without this check every rebind would add one more divider, so a holder bound three
            // times would get three times the 6dp gap.
            if (holder.rvAnswer.getItemDecorationCount() == 0) {
                holder.rvAnswer.addItemDecoration(answerDivider);
            }
            // A new adapter is created on every bind so the inner list always shows this row's
            // items.
            AnswerAdapter answerAdapter = new AnswerAdapter(item.getItems());
            holder.rvAnswer.setAdapter(answerAdapter);

            // 解析
            LinearRecycleViewDivider explanationDivider = new LinearRecycleViewDivider(orientation, space);
            // Same non-scrolling setup as the answer list, built from rvAnswer's context, which
            // belongs to the same row.
            LinearLayoutManager explanationLayoutManager = new LinearLayoutManager(holder.rvAnswer.getContext(), orientation, false){
                @Override
                public boolean canScrollHorizontally() {
                    return false;
                }

                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            if (holder.rvExplanation.getLayoutManager() == null) {
                holder.rvExplanation.setLayoutManager(explanationLayoutManager);
            }
            if (holder.rvExplanation.getItemDecorationCount() == 0) {
                // The same once-only check keeps the explanation spacing from growing on each
                // rebind.
                holder.rvExplanation.addItemDecoration(explanationDivider);
            }
            ExplanationAdapter explanationAdapter = new ExplanationAdapter(item.getItems());
            holder.rvExplanation.setAdapter(explanationAdapter);
        }
    }

    @Override
    public int getItemCount() {
        // A null outer list produces no rows, so the inner adapters are never created.
        return mHomeworkData != null ? mHomeworkData.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.rv_answer)
        RecyclerView rvAnswer;
        @BindView(R.id.rv_explanation)
        RecyclerView rvExplanation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
