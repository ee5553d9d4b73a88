/*
 * Shows page thumbnails, each with a page label and a check button, for picking pages to export or
 * print. The caller chooses the row layout. The image is the handwriting-removed version in print
 * mode and the original otherwise. The check button shows the bean's isSelected flag without
 * changing it: it calls onItemDeselect for a selected page and onItemSelect otherwise, and the
 * caller must flip the flag and rebind.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.ArrayList;

public class PaperExportAdapter extends RecyclerView.Adapter<PaperExportAdapter.ViewHolder> {

    private ArrayList<PaperBean> mPaperList;
    private LayoutInflater mLayoutInflater;
    /**
     * The layout inflated for every row; it must contain views with the ids paper, page_number and
     * check.
     */
    private int mLayoutResId;
    private boolean mIsPrint = true;
    private OnItemSelectListener mListener;

    public PaperExportAdapter(Context context, int layoutResId, ArrayList<PaperBean> paperList, boolean isPrint) {
        mPaperList = paperList;
        mLayoutInflater = LayoutInflater.from(context);
        mLayoutResId = layoutResId;
        mIsPrint = isPrint;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(mLayoutResId, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        if (mPaperList == null || mPaperList.size() == 0) {
            return;
        }
        PaperBean paperBean = mPaperList.get(position);
        if (mIsPrint) {
            GlideUtil.load(paperBean.handwriteRemovePath, holder.paper);
        } else {
            GlideUtil.load(paperBean.path, holder.paper);
        }
        // The page label uses the position plus one, so position 0 gets number 1.
        holder.number.setText(String.format("第%d页", position + 1));
        holder.check.setSelected(paperBean.isSelected);
        holder.check.setOnClickListener(v -> {
            if (mListener != null) {
                // isSelected is read at tap time rather than at bind time, so the callback matches
                // the bean's current flag even before the row is rebound.
                if (paperBean.isSelected) {
                    mListener.onItemDeselect(position);
                } else {
                    mListener.onItemSelect(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPaperList.size();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        mListener = listener;
    }

    /**
     * This only stores the flag; rows already bound keep their image until they are rebound.
     */
    public void setIsPrint(boolean isPrint) {
        mIsPrint = isPrint;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatImageView paper;
        TextView number;
        Button check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            paper = itemView.findViewById(R.id.paper);
            number = itemView.findViewById(R.id.page_number);
            check = itemView.findViewById(R.id.check);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);

        void onItemDeselect(int position);
    }

}
