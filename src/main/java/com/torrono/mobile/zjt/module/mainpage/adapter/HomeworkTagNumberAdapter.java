/*
 * Shows one numbered, selectable badge for each homework question in a RecyclerView. A badge's
 * text is its 1-based position, and its colors depend on whether the first item of the
 * HomeworkBean was answered correctly. Its selected state follows the bean's isSelected flag, so
 * the selector resources switch its look. A tap only reports the position to the
 * OnItemSelectListener; the adapter changes no selection itself, so the caller must update
 * isSelected and rebind.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkBean;

import java.util.List;

public class HomeworkTagNumberAdapter extends RecyclerView.Adapter<HomeworkTagNumberAdapter.ViewHolder> {
    /**
     * The list is kept by reference as passed in, and a null list gives zero rows.
     */
    private List<HomeworkBean> mTagNumbers;
    private OnItemSelectListener mOnItemSelectListener;

    public HomeworkTagNumberAdapter(List<HomeworkBean> tagNumbers) {
        mTagNumbers = tagNumbers;
    }

    /**
     * The click lambda reads this field at tap time, so a listener set after binding is still
     * reached from rows already shown.
     */
    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_tag_number, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mTagNumbers == null || mTagNumbers.isEmpty()) {
            return;
        }
        HomeworkBean homeworkBean = mTagNumbers.get(position);
        // Only the first item decides the styling, and a bean with a null or empty item list gets
        // the incorrect colors, the same as a wrong answer.
        if( homeworkBean.getItems() != null &&  !homeworkBean.getItems().isEmpty()) {

            if (homeworkBean.getItems().get(0).isAnswerCorrect()){
                holder.tagNumber.setTextColor(ContextCompat.getColorStateList(holder.tagNumber.getContext(), R.color.selector_homework_tag_number));
                holder.tagNumber.setBackgroundResource(R.drawable.selector_homework_tag_number_bg);
            } else {
                holder.tagNumber.setTextColor(ContextCompat.getColorStateList(holder.tagNumber.getContext(), R.color.selector_homework_tag_number_incorrect));
                holder.tagNumber.setBackgroundResource(R.drawable.selector_homework_tag_number_incorrect_bg);
            }
        } else {
            holder.tagNumber.setTextColor(ContextCompat.getColorStateList(holder.tagNumber.getContext(), R.color.selector_homework_tag_number_incorrect));
            holder.tagNumber.setBackgroundResource(R.drawable.selector_homework_tag_number_incorrect_bg);
        }

        // The label is the position plus one: position 0 shows "1" and position 4 shows "5".
        holder.tagNumber.setText(String.valueOf(position + 1));
        // The selected flag drives the selected state of both the text color selector and the
        // background selector set above.
        holder.tagNumber.setSelected(homeworkBean.isSelected());
        holder.tagNumber.setOnClickListener(view -> {
            if (mOnItemSelectListener != null) {
                mOnItemSelectListener.onItemSelect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mTagNumbers != null ? mTagNumbers.size() : 0;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }

    /**
     * ButterKnife fills tagNumber from R.id.tv_tag_number when the holder is built.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_tag_number)
        TextView tagNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
