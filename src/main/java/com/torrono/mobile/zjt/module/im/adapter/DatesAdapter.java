/*
 * Shows 31 checkable day-of-month numbers, 1 to 31, and remembers the checked positions in
 * mSelectedPositions so recycled rows are redrawn with the right state. Each check change updates
 * that set first. Then, if a listener is set, the zero-based position is reported as selected or
 * deselected. The listener is typed as DaysAdapter.OnItemSelectListener, so one listener object
 * can serve both adapters.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import java.util.HashSet;
import java.util.Set;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;

public class DatesAdapter extends RecyclerView.Adapter<DatesAdapter.ViewHolder> {
    private DaysAdapter.OnItemSelectListener mOnItemSelectListener;
    /**
     * Zero-based positions that are currently checked. It belongs to the adapter, not to any view,
     * so recycling a row does not lose its state.
     */
    private final Set<Integer> mSelectedPositions = new HashSet<>();

    public void setOnItemSelectListener(DaysAdapter.OnItemSelectListener onItemSelectListener) {
        mOnItemSelectListener = onItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_date, parent, false);
        return new ViewHolder(view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cb_date)
        CheckBox date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Labels are one-based: position 0 shows "1" and position 30 shows "31".
        holder.date.setText(String.format("%d", position + 1));
        // The old listener is removed before setChecked. Otherwise, restoring a recycled box's
        // state would fire the listener left from its previous position and add or remove the
        // wrong entry.
        holder.date.setOnCheckedChangeListener(null);
        holder.date.setChecked(mSelectedPositions.contains(position));
        holder.date.setOnCheckedChangeListener((compoundButton, checked) -> {
            if (checked) {
                mSelectedPositions.add(position);
            } else {
                mSelectedPositions.remove(position);
            }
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
        // A fixed count, so every month gets all 31 numbers.
        return 31;
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
        void onItemDeselect(int position);
    }
}
