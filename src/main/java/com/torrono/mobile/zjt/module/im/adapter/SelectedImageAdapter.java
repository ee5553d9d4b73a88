/*
 * Shows picked image Uris as rounded, centre-cropped Glide thumbnails, each with a delete icon.
 * The adapter holds the caller's list itself. A delete removes the entry from that list and
 * notifies RecyclerView of that one removal, so the grid and the list stay in step without any
 * call from the caller.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torrono.mobile.zjt.R;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

/**
 * Grid of the images picked for a notice, each a square thumbnail with a delete icon. Deleting
 * removes the image from the caller's list itself.
 */
public class SelectedImageAdapter extends RecyclerView.Adapter<SelectedImageAdapter.ViewHolder> {

    private List<Uri> mImageUris;

    public SelectedImageAdapter(List<Uri> imageUris) {
        mImageUris = imageUris;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_selected_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // An 8 dp radius converted to pixels on each bind. CenterCrop runs before RoundedCorners,
        // so the corners are cut on the already cropped image.
        int radius = AutoSizeUtils.dp2px(holder.itemView.getContext(), 8);
        Glide.with(holder.image).load(mImageUris.get(position))
                .transform(new CenterCrop(), new RoundedCorners(radius)).into(holder.image);
        holder.delete.setOnClickListener(v -> {
            // The position is read at tap time. NO_POSITION, which happens for a row whose removal
            // is still pending, returns early so a quick second tap cannot remove another index.
            int index = holder.getAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            mImageUris.remove(index);
            // Only this row is notified. Later rows shift without a rebind, but their listeners
            // read their current position, so they still delete the right image.
            notifyItemRemoved(index);
        });
    }

    @Override
    public int getItemCount() {
        return mImageUris != null ? mImageUris.size() : 0;
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView delete;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.iv_image);
            delete = itemView.findViewById(R.id.iv_delete);
        }
    }
}
