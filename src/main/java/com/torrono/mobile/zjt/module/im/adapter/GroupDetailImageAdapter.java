/*
 * Shows a list of image URLs as rounded, center-cropped tiles, reusing the album tile layout with
 * its checkbox hidden. Tapping an image opens the preview dialog for that URL on the given
 * activity's fragment manager.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseApp;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GroupDetailImageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<String> dataList;

    private AppCompatActivity mActivity;

    public GroupDetailImageAdapter(AppCompatActivity activity, List<String> dataList) {
        mActivity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getItemCount() {
        // A null list is shown as empty rather than failing.
        return dataList != null ? dataList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.item_group_album_image, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
        String itemBean = dataList.get(position);
        // 8dp here, half the corner radius used by the album tiles.
        int radius = AutoSizeUtils.dp2px(BaseApp.inst(), 8);
        // Glide is given the application context, so these loads follow the application's
        // lifecycle rather than the activity's or the view's.
        Glide.with(BaseApp.inst()).load(itemBean).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageViewHolder.ivImage);
        // Replaced on every bind so a recycled holder opens the URL of its current position, not
        // an earlier one.
        imageViewHolder.ivImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagePreviewDialog.newInstance(itemBean, true).show(mActivity.getSupportFragmentManager(), "image_preview");
            }
        });
    }


    static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_photo);
            cbSelect = itemView.findViewById(R.id.cb_select);
            // Hidden once when the holder is created; no bind code here makes it visible again.
            cbSelect.setVisibility(View.GONE);
        }

        ImageView ivImage;
        CheckBox cbSelect;
    }
}
