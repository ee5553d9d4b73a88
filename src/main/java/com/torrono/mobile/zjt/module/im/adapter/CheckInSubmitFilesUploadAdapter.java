/*
 * Shows one row for each entry of the caller's upload list. The adapter keeps that list by
 * reference, so the caller changes it and notifies the adapter. Deleting is left to the listener:
 * a tap on a row's delete icon only reports the row's current position.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInFileUploadBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

/**
 * The files uploaded for a check-in, one row each with name, size and a delete icon. For a picture
 * check-in (type 3) each row also shows the uploaded picture; videos and documents show their name
 * only.
 */
public class CheckInSubmitFilesUploadAdapter extends RecyclerView.Adapter<CheckInSubmitFilesUploadAdapter.ViewHolder> {

    private List<CheckInFileUploadBean> mFilesUploadList;
    /**
     * Fixed at construction, so every row of one adapter either shows a thumbnail or none does.
     */
    private int mCheckInType;
    private OnItemDeleteListener mOnItemDeleteListener;

    public CheckInSubmitFilesUploadAdapter(List<CheckInFileUploadBean> filesUploadList, int checkInType) {
        mFilesUploadList = filesUploadList;
        mCheckInType = checkInType;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        mOnItemDeleteListener = onItemDeleteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_check_in_submit_file_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        CheckInFileUploadBean bean = mFilesUploadList.get(position);
        if (mCheckInType == 3) {
            holder.thumb.setVisibility(View.VISIBLE);
            GlideUtil.load(bean.getFileUrl(), holder.thumb);
        } else {
            holder.thumb.setVisibility(View.GONE);
        }
        holder.name.setText(bean.getName());
        // Whole MB above 1 MB, else whole KB, as on the create screen.
        long size = bean.getSize();
        // Integer division: 1,572,864 bytes gives 1MB, exactly 1,048,576 is not above the limit
        // and gives 1024KB, and 500 bytes gives 0KB.
        holder.size.setText(size > 1024 * 1024 ? size / 1024 / 1024 + "MB" : size / 1024 + "KB");
        holder.del.setOnClickListener(v -> {
            // Read at tap time, not taken from the bound position, so the index is still right
            // after earlier rows were removed. NO_POSITION, seen while the row is being removed or
            // a full data change is pending, is ignored.
            int index = holder.getAdapterPosition();
            if (mOnItemDeleteListener != null && index != RecyclerView.NO_POSITION) {
                mOnItemDeleteListener.onItemDelete(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return mFilesUploadList != null ? mFilesUploadList.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView name;
        TextView size;
        ImageView del;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.iv_thumb);
            name = itemView.findViewById(R.id.tv_name);
            size = itemView.findViewById(R.id.tv_size);
            del = itemView.findViewById(R.id.ic_del);
        }
    }

    /**
     * Gets the adapter position, an index into the list given to the constructor, not the bean.
     */
    public interface OnItemDeleteListener {
        void onItemDelete(int position);
    }
}
