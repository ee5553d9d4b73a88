/*
 * Shows seven checkable weekday labels, 一 at position 0 through 日 at position 6, and passes each
 * check change to the listener. The listener receives the zero-based position as selected or
 * deselected. The checked state lives only in the CheckBox views; the adapter keeps no record of
 * it. The nested listener interface is also the type that DatesAdapter accepts.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;

public class DaysAdapter extends RecyclerView.Adapter<DaysAdapter.ViewHolder> {
    private OnItemSelectListener mOnItemSelectListener;

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_day, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_day)
        CheckBox day;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Positions outside 0 to 6 would keep their old text. getItemCount returns 7, which keeps
        // every position inside that range.
        switch (position) {
            case 0:
                holder.day.setText("一");
                break;
            case 1:
                holder.day.setText("二");
                break;
            case 2:
                holder.day.setText("三");
                break;
            case 3:
                holder.day.setText("四");
                break;
            case 4:
                holder.day.setText("五");
                break;
            case 5:
                holder.day.setText("六");
                break;
            case 6:
                holder.day.setText("日");
                break;
        }

        // The lambda captures this bind's position, so each callback reports the row the box was
        // last bound to. With no listener set, check changes are simply ignored.
        holder.day.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (null == mOnItemSelectListener) {
                return;
            }
            if (checked) {
                mOnItemSelectListener.onItemSelect(position);
            } else {
                mOnItemSelectListener.onItemDeselect(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One row per weekday, matching the seven cases of the switch.
        return 7;
    }

    /**
     * DatesAdapter also reports through this interface, so a shared listener gets 0 to 6 from here
     * and 0 to 30 from there.
     */
    public interface OnItemSelectListener {
        void onItemSelect(int position);
        void onItemDeselect(int position);
    }
}
