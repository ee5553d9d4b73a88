/*
 * Binds each statistics bean to one row. onCreateViewHolder inflates the row and looks up its two
 * text views once per holder; onBindViewHolder fills them from the bean at that position, with the
 * type name resolved by BusinessHelper. Because the caller's list is held by reference, changes to
 * it show only after the caller notifies the adapter.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.net.response.ErrorQuestionTypeStatisticsBean;

import java.util.List;

/**
 * Wrong answers per question type: one row with the type's name and its count. The list is the
 * caller's, not copied.
 */
public class ErrorQuestionTypeStatisticsAdapter extends RecyclerView.Adapter<ErrorQuestionTypeStatisticsAdapter.ViewHolder> {

    private final List<ErrorQuestionTypeStatisticsBean> mDataList;

    public ErrorQuestionTypeStatisticsAdapter(List<ErrorQuestionTypeStatisticsBean> dataList) {
        mDataList = dataList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_error_question_type_statistics, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ErrorQuestionTypeStatisticsBean bean = mDataList.get(position);
        holder.tvType.setText(BusinessHelper.getQuestionTypeName(bean));
        // The count is followed by the character 道, so an error count of 3 shows as "3道".
        // String.format uses the default locale to render the digits.
        holder.tvCount.setText(String.format("%d道", bean.getErrorCount()));
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so onBindViewHolder is never called on it.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvType;
        final TextView tvCount;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvType = itemView.findViewById(R.id.tv_question_type);
            tvCount = itemView.findViewById(R.id.tv_error_count);
        }
    }
}
