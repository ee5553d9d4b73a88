/*
 * RecyclerView adapter that lists CategoryAnalysisBean entries as ranked rows. Each row shows its
 * position as the rank, the category name, a practice accuracy rate and a count of people
 * involved. The list passed to the constructor is kept and read on every bind.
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
import com.torrono.mobile.zjt.net.response.CategoryAnalysisBean;

import java.util.List;

public class CategoryAnalysisAdapter extends RecyclerView.Adapter<CategoryAnalysisAdapter.ViewHolder> {


    private List<CategoryAnalysisBean> mDataList;

    public CategoryAnalysisAdapter(List<CategoryAnalysisBean> dataList) {
        mDataList = dataList;
    }

    @NonNull
    @Override
    public CategoryAnalysisAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_analysis, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryAnalysisAdapter.ViewHolder holder, int position) {
        if (mDataList != null && !mDataList.isEmpty()) {
            CategoryAnalysisBean data = mDataList.get(position);
            // The rank comes from list position, not from any field, so it is only meaningful if
            // the list arrives already sorted; position 0 shows "1".
            holder.rank.setText(String.valueOf(position + 1));
            holder.title.setText(data.getCategoryName());
            // Values are shown as given, with no formatting: a rate of 85 and a count of 12 show
            // "练习正确率85%" and "涉及人数12人".
            holder.correctness.setText("练习正确率" + data.getBankRightRate() + "%");
            holder.involves.setText("涉及人数" + data.getUserCount() + "人");

        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return mDataList != null ? mDataList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_rank)
        TextView rank;
        @BindView(R.id.tv_title)
        TextView title;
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
