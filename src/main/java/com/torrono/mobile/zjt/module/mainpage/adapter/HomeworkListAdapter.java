/*
 * Shows HomeworkRecordBean records, each cell a photo loaded by URL through GlideUtil plus a check
 * mark. Selection lives on each bean, and RecordGridAdapter reaches it through isSelected and
 * setSelected. Clicks go to the listener passed to setOnItemClickListener.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.HomeworkRecordBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * Grid of homework records, one photo a cell.
 */
public class HomeworkListAdapter extends RecordGridAdapter<HomeworkRecordBean, HomeworkListAdapter.ViewHolder> {

    public HomeworkListAdapter(List<HomeworkRecordBean> homeworkList) {
        super(homeworkList);
    }

    @Override
    protected boolean isSelected(HomeworkRecordBean bean) {
        return bean.isSelected();
    }

    @Override
    protected void setSelected(HomeworkRecordBean bean, boolean selected) {
        bean.setSelected(selected);
    }

    /**
     * Accepts only this adapter's OnItemClickListener, which fixes the record type to
     * HomeworkRecordBean, and then stores it in the base class.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        setListener(onItemClickListener);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homework_record, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HomeworkRecordBean bean = mList.get(position);
        // Only the image URL is shown, and bindCheck gets the holder, the check view and the bean
        // for the selection mark.
        GlideUtil.load(bean.getImageUrl(), holder.image);
        bindCheck(holder, holder.check, bean);
    }

    /**
     * Adds no methods and only fixes the record type.
     */
    public interface OnItemClickListener extends OnRecordClickListener<HomeworkRecordBean> {
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView check;

        public ViewHolder(@NonNull View itemView) {
            // These ids must exist in item_homework_record, because otherwise findViewById returns
            // null and the first bind fails.
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            check = itemView.findViewById(R.id.iv_check);
        }
    }
}
