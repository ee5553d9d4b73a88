/*
 * Lists the files to upload, showing each one's name and size, with a delete icon per row. The
 * adapter shows the caller's list as given and never removes items itself. A tap only reports the
 * row position to the optional OnItemDeleteListener, whose owner must change the list and notify
 * the adapter.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInFileUploadBean;

import java.util.List;

public class CheckInCreateFilesUploadAdapter extends RecyclerView.Adapter<CheckInCreateFilesUploadAdapter.ViewHolder> {

    /**
     * Held by reference, so the caller's later changes show up only after a notify call.
     */
    private List<CheckInFileUploadBean> mFilesUploadList;
    private OnItemDeleteListener mOnItemDeleteListener;

    public CheckInCreateFilesUploadAdapter(List<CheckInFileUploadBean> filesUploadList) {
        this.mFilesUploadList = filesUploadList;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener itemDeleteListener) {
        this.mOnItemDeleteListener = itemDeleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_check_in_create_file_upload, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // getItemCount returns 0 for a null or empty list, so this guard is not reached in normal
        // binding.
        if (mFilesUploadList == null || mFilesUploadList.isEmpty()) {
            return;
        }
        CheckInFileUploadBean checkInFileUploadBean = mFilesUploadList.get(position);
        holder.name.setText(checkInFileUploadBean.getName());
        // Sizes above 1048576 are divided by 1024 twice and labelled "MB". Anything up to and
        // including 1048576 is divided once and labelled "KB", so exactly 1048576 shows in the KB
        // branch.
        holder.size.setText(checkInFileUploadBean.getSize() > 1024 * 1024 ? (checkInFileUploadBean.getSize() / 1024) / 1024 + "MB" : checkInFileUploadBean.getSize() / 1024 + "KB");
        // The position is captured at bind time. After items are removed, rows must be rebound
        // before their reported positions match the list again.
        holder.del.setOnClickListener(view -> {
            if (mOnItemDeleteListener != null) {
                mOnItemDeleteListener.onItemDelete(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mFilesUploadList == null ? 0 : mFilesUploadList.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_name)
        TextView name;
        @BindView(R.id.tv_size)
        TextView size;
        @BindView(R.id.ic_del)
        ImageView del;

        public ViewHolder(View itemView) {
            super(itemView);
            // Fills the three @BindView fields through the generated binding class.
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemDeleteListener {
        void onItemDelete(int pos);
    }
}
