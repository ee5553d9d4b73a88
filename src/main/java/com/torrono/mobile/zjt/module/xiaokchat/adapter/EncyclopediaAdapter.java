/*
 * Shows encyclopedia cards of item_encyclopedia from a list passed at construction and kept by
 * reference. Each bind loads the picture through GlideUtil, sets category and question, and
 * attaches a row click listener. That listener reports the card's bean to the listener that is
 * current at tap time.
 */
package com.torrono.mobile.zjt.module.xiaokchat.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.EncyclopediaQuestionBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * Encyclopedia cards: picture, category and question; a tap hands the card to the listener.
 */
public class EncyclopediaAdapter extends RecyclerView.Adapter<EncyclopediaAdapter.ViewHolder> {

    /**
     * Not copied, and it must not be null because getItemCount calls size on it. If the caller
     * changes the list, it has to notify the adapter for rows to update.
     */
    private final List<EncyclopediaQuestionBean> mList;
    private OnItemClickListener mListener;

    public EncyclopediaAdapter(List<EncyclopediaQuestionBean> list) {
        mList = list;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_encyclopedia, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        EncyclopediaQuestionBean bean = mList.get(position);
        GlideUtil.load(bean.getImageUrl(), holder.ivImage);
        holder.tvCategory.setText(bean.getCategory());
        holder.tvQuestion.setText(bean.getQuestion());
        // A new listener is set on every bind, so a recycled row reports the bean it now shows.
        // mListener is read only when tapped, so a listener set after binding still receives taps.
        holder.itemView.setOnClickListener(v -> {
            if (mListener != null) {
                mListener.onItemClick(bean);
            }
        });
    }

    @Override
    public int getItemCount() {
        // Reads the caller's list directly, so the count follows any changes the caller has
        // announced.
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivImage;
        TextView tvCategory;
        TextView tvQuestion;

        ViewHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_image);
            tvCategory = itemView.findViewById(R.id.tv_category);
            tvQuestion = itemView.findViewById(R.id.tv_question);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(EncyclopediaQuestionBean bean);
    }
}
