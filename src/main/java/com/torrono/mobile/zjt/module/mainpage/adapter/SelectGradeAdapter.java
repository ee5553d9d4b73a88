/*
 * Lists grade choices from KeyValueBean entries, showing each value as text with its selected
 * state and handing the tapped bean itself, not its index, to one listener. Selection lives in the
 * beans and the adapter never changes it; whoever changes the beans must notify the adapter for
 * the highlight to follow.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

public class SelectGradeAdapter extends RecyclerView.Adapter<SelectGradeAdapter.ViewHolder> {
    private List<KeyValueBean> mList;                   // 年级list
    private SelectGradeAdapter.OnItemClickListener mListener;  // 列表项的点击监听

    /**
     * Null is accepted here; getItemCount then reports 0, so no bind runs.
     */
    public SelectGradeAdapter(List<KeyValueBean> list) {
        mList = list;
    }

    // 设置点击监听回调
    public void setOnItemClickListener(SelectGradeAdapter.OnItemClickListener listener) {
        mListener = listener;
    }

    @Override
    public SelectGradeAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // 创建对应的ViewHolder对象
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_grade_selection, parent, false);
        return new SelectGradeAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SelectGradeAdapter.ViewHolder holder, int position) {
        // 获取年级实体
        KeyValueBean keyValueBean = mList.get(position);
        // 渲染数据到视图控件
        holder.tvGradeName.setText(keyValueBean.getValue());
        // The selected state mirrors the bean's isSelect flag on every bind, so a recycled row
        // never keeps another grade's state.
        holder.tvGradeName.setSelected(keyValueBean.isSelect());
        // 设置点击动作
        holder.itemView.setOnClickListener(view -> {
            if (mListener != null) {
                // Passing the bean rather than the position keeps the callback correct even if the
                // row's index changes after binding.
                mListener.onItemClick(keyValueBean);   // 项目被点击的回调
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvGradeName;

        public ViewHolder(View itemView) {
            super(itemView);
            tvGradeName = itemView.findViewById(R.id.tv_grade_name);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(KeyValueBean keyValueBean);
    }
}
