/*
 * Shows each captured paper page for editing and overlays the question blocks found on it. A row
 * loads the handwriting-removed image, or the original path after useOrigins(true). Blocks are
 * drawn only in handwriting-removed mode. A block tap reports the page position and block index to
 * OnQuestionBlockClickListener. useOrigins only stores the flag, so rows already shown change only
 * after a refresh.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.PaperBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.PaperContourView;

import java.util.List;

/**
 * 错题编辑浏览界面适配器
 */
public class PaperEditAdapter extends RecyclerView.Adapter<PaperEditAdapter.ViewHolder> {

    private LayoutInflater mLayoutInflater;
    private List<PaperBean> mPaperList;
    private boolean mUseOrigins = false;//是否使用原始图片
    private OnQuestionBlockClickListener mOnQuestionBlockClickListener;

    public PaperEditAdapter(Context context, List<PaperBean> paperList) {
        mLayoutInflater = LayoutInflater.from(context);
        mPaperList = paperList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_papers_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Returns early for positions past the end of the list.
        if (position >= mPaperList.size()) {
            return;
        }

        PaperBean paperBean = mPaperList.get(position);
        String absPath = paperBean.handwriteRemovePath;
        //使用原始图片
        if (mUseOrigins) {
            absPath = paperBean.path;
        }
        //使用Glide直接进行加载
        GlideUtil.load(absPath, holder.paperView);
        // The block index comes from the PaperContourView callback, and the page position is the
        // one captured at bind time.
        holder.paperView.setOnItemClickListener(index -> {
            if (mOnQuestionBlockClickListener != null) {
                mOnQuestionBlockClickListener.onQuestionBlockClick(position, index);
            }
        });

        // Original mode draws no blocks; block drawing goes with the handwriting-removed file,
        // whose pixel size is read below.
        if (mUseOrigins) {
            holder.paperView.setBlocks(null, 0, 0);
        } else {
            if (paperBean.blocks != null && paperBean.blocks.size() > 0) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Only the image bounds are decoded, so outWidth and outHeight are filled without
                // allocating a bitmap. That size is passed to the view together with the blocks.
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(paperBean.handwriteRemovePath, options);
                holder.paperView.setBlocks(paperBean.blocks, options.outWidth, options.outHeight);
            } else {
                // Pages without blocks are set to null with a zero size, so a recycled holder
                // keeps no blocks from another page.
                holder.paperView.setBlocks(null, 0, 0);
            }
        }
    }

    public void useOrigins(boolean useOrigins) {
        mUseOrigins = useOrigins;
    }

    public void setOnQuestionBlockClickListener(OnQuestionBlockClickListener onQuestionBlockClickListener) {
        mOnQuestionBlockClickListener = onQuestionBlockClickListener;
    }

    @Override
    public int getItemCount() {
        return mPaperList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{

        PaperContourView paperView;

        public ViewHolder(View itemView) {
            super(itemView);
            paperView = itemView.findViewById(R.id.paperView);
        }
    }

    public interface OnQuestionBlockClickListener {
        void onQuestionBlockClick(int paperIndex, int questionIndex);
    }

}
