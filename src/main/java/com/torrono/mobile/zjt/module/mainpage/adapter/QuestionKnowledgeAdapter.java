/*
 * Lists knowledge-point strings, one text row each, from a list the caller owns and keeps by
 * reference.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;

import java.util.List;

public class QuestionKnowledgeAdapter extends RecyclerView.Adapter<QuestionKnowledgeAdapter.ViewHolder> {
    private List<String> mKnowledgeList;
    private LayoutInflater mLayoutInflater;

    /**
     * The list is kept by reference and must not be null, since getItemCount reads its size
     * directly.
     */
    public QuestionKnowledgeAdapter(Context context, List<String> knowledgeList) {
        mLayoutInflater = LayoutInflater.from(context);
        mKnowledgeList = knowledgeList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_question_knowledge, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // 设置知识点内容
        if (position >= 0 && position < mKnowledgeList.size()) {
            // The range check skips positions outside the list, such as a stale bind after the
            // list shrank, leaving the previous text in the holder.
            holder.mTvKnowledge.setText(mKnowledgeList.get(position));
        }
    }

    @Override
    public int getItemCount() {
        return mKnowledgeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set from R.id.tv_knowledge in the constructor; null if the row layout lacks that id.
         */
        TextView mTvKnowledge;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            // 获取知识点 TextView
            mTvKnowledge = itemView.findViewById(R.id.tv_knowledge);
        }
    }
}
