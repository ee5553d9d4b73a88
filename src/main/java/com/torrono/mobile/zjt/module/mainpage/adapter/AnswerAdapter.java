/*
 * RecyclerView adapter that shows one line per HomeworkBean, in the form "<tag number>、<answer>".
 * HomeworkAnswerAdapter uses it for the inner answer list of each homework row. The adapter keeps
 * the list it was given and reads it on every bind.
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

public class AnswerAdapter extends RecyclerView.Adapter<AnswerAdapter.ViewHolder> {

    private List<HomeworkBean> items;

    public AnswerAdapter(List<HomeworkBean> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_answer, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // The null and empty guard matches getItemCount, which reports 0 rows for a null list. An
        // empty answer shows 无, so tag 3 with no answer reads "3、无".
        if (items != null && !items.isEmpty()) {
            HomeworkBean item = items.get(position);
            holder.tvAnswer.setText(item.getTagNumber() + "、" + (TextUtils.isEmpty(item.getAnswer()) ? "无" : item.getAnswer()));
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows instead of failing.
        return items != null ? items.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_answer)
        TextView tvAnswer;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
