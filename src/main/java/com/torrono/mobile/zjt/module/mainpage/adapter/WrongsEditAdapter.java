/*
 * Shows a paper image in an AutoContourView together with the question blocks, and routes block
 * selection to the shared listener. Each bind picks the rectified or handwriting-removed path,
 * loads the picture through GlideUtil, and separately reads just the file's pixel size to pass
 * with the blocks to the view. The item count is fixed at two, and every bind uses the same path
 * choice, blocks and listener.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.QuestionBlockBean;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.AutoContourView;

import java.util.ArrayList;

public class WrongsEditAdapter extends RecyclerView.Adapter<WrongsEditAdapter.ViewHolder> {

    private String mHandwriteRemove;   // 去手写试卷路径
    private String mRectified;         // 纠偏试卷路径

    private ArrayList<QuestionBlockBean> mQuestionBlocks;
    private AutoContourView.OnSelectListener mOnSelectListener;    // 点击回调

    private LayoutInflater mLayoutInflater;

    // 使用纠偏试卷标志
    private boolean mUseRectified = true;

    private Activity mActivity;

    public WrongsEditAdapter(Activity activity, String handwriteRemove, String rectified, ArrayList<QuestionBlockBean> questionBlocks, AutoContourView.OnSelectListener onSelectListener) {
        mActivity = activity;
        mLayoutInflater = LayoutInflater.from(activity);
        mQuestionBlocks = questionBlocks;
        mHandwriteRemove = handwriteRemove;
        mRectified = rectified;
        mOnSelectListener = onSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_wrongs_edit, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String imgPath = mUseRectified ? mRectified : mHandwriteRemove;
        // 加载图片到视图控件
        GlideUtil.load(imgPath, holder.autoContourView);

        // 设置inJustDecodeBounds值为true表示仅解码图片大小而不加载到内存中
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating
        // pixels; this needs imgPath to be a local file path.
        options.inJustDecodeBounds = true;

        // 图片路径为本地路径
        BitmapFactory.decodeFile(imgPath, options);
        // 设置边框数据
        if (mQuestionBlocks != null && mQuestionBlocks.size() > 0) {
            // Non-empty blocks go to the view with the image size; a null or empty list passes
            // null instead, with the size still given.
            holder.autoContourView.setBlocks(mQuestionBlocks, options.outWidth, options.outHeight);
        } else {
            holder.autoContourView.setBlocks(null, options.outWidth, options.outHeight);
        }
        holder.autoContourView.setOnSelectListener(mOnSelectListener);
    }

    /**
     * Only later binds read the new value, since nothing is notified here; the default is true, so
     * binds start from the rectified path.
     */
    public void useRectified(boolean useRectified) {
        mUseRectified = useRectified;
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        AutoContourView autoContourView;     // 边框点选视图控件

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            autoContourView = itemView.findViewById(R.id.wrongs_edit_view);
        }
    }
}
