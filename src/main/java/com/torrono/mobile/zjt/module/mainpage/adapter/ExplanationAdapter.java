/*
 * RecyclerView adapter that shows the worked solution for each HomeworkBean, with a heading built
 * from its tag number. HomeworkAnswerAdapter uses it for the inner explanation list, alongside
 * AnswerAdapter on the same item list.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkBean;

import java.util.List;

public class ExplanationAdapter extends RecyclerView.Adapter<ExplanationAdapter.ViewHolder> {

    private List<HomeworkBean> items;

    public ExplanationAdapter(List<HomeworkBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_explanation, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (items != null && !items.isEmpty()) {
            HomeworkBean item = items.get(position);
            // The heading is the tag number followed by "、解析", for example "2、解析".
            holder.tvTagNumber.setText(item.getTagNumber() + "、解析");
            // An empty or null solution plan falls back to "见答案".
            holder.tvExplanation.setText(TextUtils.isEmpty(item.getSolutionPlan()) ? "见答案" : item.getSolutionPlan());
        }
    }

    @Override
    public int getItemCount() {
        // A null list is reported as zero rows, so onBindViewHolder is not reached for it.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag_number)
        TextView tvTagNumber;
        @BindView(R.id.tv_explanation)
        TextView tvExplanation;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
