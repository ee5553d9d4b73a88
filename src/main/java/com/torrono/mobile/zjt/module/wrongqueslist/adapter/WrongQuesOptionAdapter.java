/*
 * Shows KeyValueBean options as single-choice buttons, with an optional fixed width and an
 * optional limit that disables options beyond a set position. mSelectedIndex is shared by taps,
 * setLimitChooseCount and getSelectedOption. Both taps and limit changes report the newly chosen
 * option to the OnItemChooseListener.
 */
package com.torrono.mobile.zjt.module.wrongqueslist.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.KeyValueBean;

import java.util.List;

/**
 * 错题列表选项卡适配器
 */
public class WrongQuesOptionAdapter extends RecyclerView.Adapter<WrongQuesOptionAdapter.ViewHolder> {

    private int mSelectedIndex;//选择索引
    /**
     * 0 means no limit; a positive value n leaves only positions 0 to n-1 enabled.
     */
    private int mLimitChooseCount;//选择条数限制
    /**
     * 0 keeps the layout's own width; a positive value takes effect on rows bound after it is set.
     */
    private int mItemWidth;
    private List<KeyValueBean> mOptionList;
    private OnItemChooseListener mOnItemChooseListener;

    public WrongQuesOptionAdapter(List<KeyValueBean> optionList) {
        this(optionList, 0);
    }

    public WrongQuesOptionAdapter(List<KeyValueBean> optionList, int selectedIndex) {
        this(optionList, selectedIndex, 0);
    }

    public WrongQuesOptionAdapter(List<KeyValueBean> optionList, int selectedIndex, int limitChooseCount) {
        this.mOptionList = optionList;
        this.mSelectedIndex = selectedIndex;
        this.mLimitChooseCount = limitChooseCount;
        this.mItemWidth = 0;
    }

    public void setItemWidth(int itemWidth) {
        mItemWidth = itemWidth;
    }

    public void setLimitChooseCount(int count) {
        if (mLimitChooseCount == count) {
            return;
        }
        // Changing the limit moves the selection back to the first option, redraws and reports
        // that option. For example, limit 2 with index 4 selected ends with index 0 selected.
        mSelectedIndex = 0;
        mLimitChooseCount = count;
        notifyDataSetChanged();
        if (mOnItemChooseListener != null && mOptionList != null && mOptionList.size() > 0) {
            mOnItemChooseListener.onItemSelected(mOptionList.get(0));
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wrong_ques_option, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Width is only overwritten when positive, so otherwise a recycled holder keeps the width
        // it already has.
        if (mItemWidth > 0) {
            ViewGroup.LayoutParams lp = holder.tvOption.getLayoutParams();
            lp.width = mItemWidth;
            holder.tvOption.setLayoutParams(lp);
        }
        KeyValueBean option = mOptionList.get(position);
        holder.tvOption.setSelected(position == mSelectedIndex);
        holder.tvOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mSelectedIndex = position;
                notifyDataSetChanged();
                if (mOnItemChooseListener != null) {
                    mOnItemChooseListener.onItemSelected(option);
                }
            }
        });
        holder.tvOption.setText(option.getValue());
        // With limit 3, positions 0 to 2 are enabled and 3 onward are disabled; a disabled view
        // does not deliver clicks.
        if (mLimitChooseCount > 0 && position >= mLimitChooseCount) {
            holder.tvOption.setEnabled(false);
        } else {
            holder.tvOption.setEnabled(true);
        }
    }

    @Override
    public int getItemCount() {
        return mOptionList != null ? mOptionList.size() : 0;
    }

    public KeyValueBean getSelectedOption() {
        // Returns null for a null or empty list, or when the index is past the end.
        if (mOptionList != null && !mOptionList.isEmpty() && mSelectedIndex <= (mOptionList.size() - 1)) {
            return mOptionList.get(mSelectedIndex);
        }
        return null;
    }

    public void setOnItemChooseListener(OnItemChooseListener onItemChooseListener) {
        mOnItemChooseListener = onItemChooseListener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_option)
        TextView tvOption;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemChooseListener {
        void onItemSelected(KeyValueBean selectedOption);
    }

}
