/*
 * Shows one row per knowledge-point string, each with a practice button; pressing the button
 * passes that row's index to the registered listener. The list is held by reference from the
 * constructor, and the listener can be set or replaced at any time because the click lambda reads
 * the field when pressed, not when bound.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;

import java.util.List;

/*
相关训练
 */
public class RelativePracticeAdapter extends RecyclerView.Adapter<RelativePracticeAdapter.ViewHolder> {
    /**
     * 列表项的点击回调接口。
     */
    public interface OnItemClickListener {
        /**
         * Receives the adapter position captured at bind time.
         */
        void onItemClick(int position);
    }

    // 列表项数据源
    private List<String> mKnowledgeList;
    // 列表项点击监听
    private OnItemClickListener mItemClickListener;
    private LayoutInflater mLayoutInflater;

    /**
     * 设置列表项的点击监听。
     *
     * @param listener 监听接口
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        // May be null; button presses are then ignored.
        mItemClickListener = listener;
    }

    public RelativePracticeAdapter(Context context, List<String> knowledgeList) {
        this.mKnowledgeList = knowledgeList;
        this.mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_relative_practice, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Skips binding for an empty list; getItemCount reads the size directly, so the list
        // itself must be non-null.
        if (mKnowledgeList == null || mKnowledgeList.size() == 0) {
            return;
        }
        // 设置知识点文本
        String item = mKnowledgeList.get(position);
        holder.mTvKnowledge.setText(item);
        // 设置练习按钮点击监听
        holder.mBtnPractice.setOnClickListener(v -> {
            // 使用接口回调点击事件
            if (mItemClickListener != null) {
                // The captured position stays as it was bound, so after reordering the caller must
                // rebind for the index to match the row.
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mKnowledgeList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvKnowledge;
        Button mBtnPractice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvKnowledge = itemView.findViewById(R.id.tv_knowledge);
            mBtnPractice = itemView.findViewById(R.id.btn_practice);
        }
    }
}
