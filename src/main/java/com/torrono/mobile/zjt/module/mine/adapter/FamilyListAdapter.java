/*
 * Lists FamilyBean rows from the caller's own list, showing each relationship name. Unbind taps
 * are reported by adapter position, not by bean. The caller looks the member up in its list by
 * that position, which matches only while every change to the list has been notified.
 */
package com.torrono.mobile.zjt.module.mine.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.FamilyBean;

import java.util.List;

/**
 * Family members bound to the student: the relationship and an unbind button per row. Shows the
 * caller's list, which the caller refills and notifies.
 */
public class FamilyListAdapter extends RecyclerView.Adapter<FamilyListAdapter.ViewHolder> {
    private final List<FamilyBean> mFamilyList;
    private OnItemUnbindListener mOnItemUnbindListener;

    public interface OnItemUnbindListener {
        /**
         * The position indexes the list given to the constructor.
         */
        void onItemUnbind(int position);
    }

    public FamilyListAdapter(List<FamilyBean> familyList) {
        // The caller's list is kept by reference, so the caller refills it and then notifies the
        // adapter.
        this.mFamilyList = familyList;
    }

    public void setOnItemUnbindListener(OnItemUnbindListener onItemUnbindListener) {
        this.mOnItemUnbindListener = onItemUnbindListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // The position is read at tap time, so it stays right after the list is refreshed.
        holder.mTvUnbind.setOnClickListener(v -> {
            int position = holder.getAdapterPosition();
            // NO_POSITION appears while a row is being removed or is not laid out yet; such taps
            // are dropped.
            if (mOnItemUnbindListener != null && position != RecyclerView.NO_POSITION) {
                mOnItemUnbindListener.onItemUnbind(position);
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Only the title is set here; the unbind listener is attached once per holder in
        // onCreateViewHolder.
        holder.mTvTitle.setText(mFamilyList.get(position).getRelationshipName());
    }

    @Override
    public int getItemCount() {
        return mFamilyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTitle;
        TextView mTvUnbind;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mTvUnbind = itemView.findViewById(R.id.tv_unbind);
        }
    }
}
