/*
 * Shows thumbnails of the handwriting-removed pages with 1-based numbers so the user can reorder
 * them. onItemMove reorders the list that the caller passed in, but it sends no notification to
 * the RecyclerView. The numbers come from position, so rows must be rebound after a move before
 * they show the new order.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 错题排列界面适配器
 */
public class PaperSortAdapter extends RecyclerView.Adapter<PaperSortAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ArrayList<PaperBean> mPaperList;

    public PaperSortAdapter(Context context, ArrayList<PaperBean> paperList) {
        mPaperList = paperList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_papers_sort, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        PaperBean paperBean = mPaperList.get(position);

        GlideUtil.load(paperBean.handwriteRemovePath, holder.paper);
        holder.number.setText(String.valueOf(position + 1));
    }

    @Override
    public int getItemCount() {
        return mPaperList.size();
    }

    /**
     * Moves one item by swapping neighbours, so the items in between keep their order. On
     * [A,B,C,D], a move from 1 to 3 gives [A,C,D,B] and a move from 3 to 1 gives [A,D,B,C]; equal
     * positions change nothing.
     */
    public void onItemMove(int fromPosition, int toPosition) {
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(mPaperList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(mPaperList, i, i - 1);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        /**
         * The fields are filled in the constructor by findViewById, once per holder.
         */
        AppCompatImageView paper; //试卷图片
        TextView number; //试卷序号数字

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            paper = itemView.findViewById(R.id.paper);
            number = itemView.findViewById(R.id.number);
        }
    }

}
