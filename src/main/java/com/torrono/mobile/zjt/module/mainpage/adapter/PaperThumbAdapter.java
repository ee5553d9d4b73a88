/*
 * Shows paper page thumbnails from a caller-owned list of PaperBean, loading either the original
 * image or the handwriting-removed image depending on one switch, marking entries selected from
 * their own flag, and reporting taps by index to one listener. The list is held by reference, so
 * the caller changes it and then notifies the adapter; useOrigins only changes which path the next
 * bind reads.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

public class PaperThumbAdapter extends RecyclerView.Adapter<PaperThumbAdapter.ViewHolder> {

    private List<PaperBean> mPaperList;
    private LayoutInflater mLayoutInflater;
    private OnItemClickListener mOnItemClickListener;

    /**
     * False by default, so thumbnails start from handwriteRemovePath; true makes binds read path
     * instead.
     */
    private boolean mUseOrigins = false;

    public PaperThumbAdapter(Context context, List<PaperBean> paperList) {
        mLayoutInflater = LayoutInflater.from(context);
        mPaperList = paperList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_papers_thumb, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        // Skips a position past the end of the list, such as a bind left over after the shared
        // list shrank; the holder then keeps its previous image and listener.
        if (position >= mPaperList.size()) {
            return;
        }

        PaperBean paperBean = mPaperList.get(position);
        GlideUtil.load(mUseOrigins ? paperBean.path : paperBean.handwriteRemovePath, holder.thumb);
        // Selection comes only from the bean's isSelected flag and the adapter never changes it,
        // so whoever toggles the flag must notify the adapter for the highlight to follow.
        holder.wrapper.setSelected(paperBean.isSelected);
        // The lambda captures the position from this bind, so after items move the caller must
        // rebind for taps to report current indices.
        holder.wrapper.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(position);
            }
        });
    }

    /**
     * Does not notify; visible thumbnails switch images only after the caller triggers a rebind.
     */
    public void useOrigins(boolean useOrigins) {
        mUseOrigins = useOrigins;
    }

    @Override
    public int getItemCount() {
        return mPaperList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        CardView wrapper;
        ImageView thumb;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            wrapper = itemView.findViewById(R.id.wrapper);
            thumb = itemView.findViewById(R.id.thumb);
        }


    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }
}
