/*
 * Shows captured papers as numbered thumbnails of the original images, each with the count of its
 * question blocks, and reports taps on a thumbnail to OnItemClickListener. The adapter only reads
 * the list and changes neither it nor the beans.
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

/**
 * 错题保存界面适配器
 */
public class PaperSaveAdapter extends RecyclerView.Adapter<PaperSaveAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private ArrayList<PaperBean> mPaperList;
    private OnItemClickListener mItemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    public PaperSaveAdapter(Context context, ArrayList<PaperBean> paperList) {
        mPaperList = paperList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_papers_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        PaperBean paperBean = mPaperList.get(position);
        //使用Glide加载图片
        GlideUtil.load(paperBean.path, holder.paper);
        holder.number.setText(String.valueOf(position + 1));
        //显示各试卷的错题数量
        if (paperBean.blocks != null && paperBean.blocks.size() > 0) {
            holder.wrongsNumber.setVisibility(View.VISIBLE);
            holder.wrongsNumber.setText(String.format("错题数:%d", paperBean.blocks.size()));
        } else {
            holder.wrongsNumber.setVisibility(View.GONE);
        }

        //为试卷设置点击事件
        holder.paper.setOnClickListener(v -> {
            // The listener is read at tap time, so one set after binding is still called.
            if (mItemClickListener != null) {
                mItemClickListener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPaperList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView paper;
        TextView number;
        TextView wrongsNumber;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            paper = itemView.findViewById(R.id.paper);
            number = itemView.findViewById(R.id.number);
            wrongsNumber = itemView.findViewById(R.id.wrongs_number);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
