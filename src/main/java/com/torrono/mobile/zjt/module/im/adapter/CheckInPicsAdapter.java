/*
 * Shows a list of check-in pictures, one ImageView per entry in the list passed to the
 * constructor. Each entry is handed to GlideUtil.load for the image at that position. The list is
 * held by reference, not copied, and a null list yields zero items.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

public class CheckInPicsAdapter extends RecyclerView.Adapter<CheckInPicsAdapter.ViewHolder> {
    private List<String> mFiles;
    /**
     * Kept from the constructor but not read by any method shown here; loading uses only the
     * string and the ImageView.
     */
    private Context mContext;

    public CheckInPicsAdapter(Context pContext, List<String> pFiles) {
        mFiles = pFiles;
        mContext = pContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_pic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // With a null or empty list getItemCount is 0, so this guard only matters if the list
        // changes between counting and binding.
        if (mFiles == null || mFiles.isEmpty()) {
            return;
        }

        GlideUtil.load(mFiles.get(position), holder.pic);
    }

    @Override
    public int getItemCount() {
        return mFiles != null ? mFiles.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_pic)
        ImageView pic;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
