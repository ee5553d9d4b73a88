/*
 * Shows a group's album as one list that mixes date header rows and image tiles, choosing the row
 * layout from each item's type value. Image tiles load the file URL through Glide, center-cropped
 * with 16dp rounded corners. A select-mode flag set from outside decides whether each tile shows a
 * checkbox. Ticking the box writes the choice back into the item bean and posts on the
 * selectGroupAlbumCountChange bus channel. Tapping a tile outside select mode opens the image
 * preview dialog on the activity's fragment manager.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseApp;
import com.torrono.mobile.zjt.entity.GroupAlbumBean;
import com.torrono.mobile.zjt.entity.GroupAlbumItemBean;
import com.torrono.mobile.zjt.module.wrongqueslist.dialog.ImagePreviewDialog;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class GroupAlbumAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<GroupAlbumItemBean> dataList;

    private AppCompatActivity mActivity;

    /**
     * Read only while binding, so a change made through setSelectMode shows on a row only once
     * that row is bound again.
     */
    private boolean isSelectMode;

    public GroupAlbumAdapter(AppCompatActivity activity, List<GroupAlbumItemBean> dataList) {
        mActivity = activity;
        this.dataList = dataList;
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 gets the date title layout in onCreateViewHolder; every other value gets an image
        // tile.
        return dataList.get(position).getType();
    }

    @Override
    public int getItemCount() {
        return dataList != null ? dataList.size() : 0;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            View view = inflater.inflate(R.layout.item_group_album_date_title, parent, false);
            return new DateTitleViewHolder(view);
        } else {
            View view = inflater.inflate(R.layout.item_group_album_image, parent, false);
            return new ImageViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        GroupAlbumItemBean itemBean = dataList.get(position);
        // The branch follows the holder's class rather than the type value, which matches because
        // onCreateViewHolder makes a DateTitleViewHolder only for type 1.
        if (holder instanceof DateTitleViewHolder) {
            DateTitleViewHolder dateTitleViewHolder = (DateTitleViewHolder) holder;
            dateTitleViewHolder.tvTitle.setText(itemBean.getHeaderText());
        } else {
            ImageViewHolder imageViewHolder = (ImageViewHolder) holder;
            // Detach the listener of a recycled holder so setChecked does not touch its previous item
            imageViewHolder.cbSelect.setOnCheckedChangeListener(null);
            if (isSelectMode) {
                imageViewHolder.cbSelect.setVisibility(View.VISIBLE);
                // Runs while the listener is detached, so restoring the saved state during binding
                // posts no count change.
                imageViewHolder.cbSelect.setChecked(itemBean.isSelected());
                imageViewHolder.itemView.setSelected(itemBean.isSelected());
            } else {
                imageViewHolder.cbSelect.setVisibility(View.GONE);
                imageViewHolder.itemView.setSelected(false);
            }
            // Converted from 16dp to pixels through the application context on every bind.
            int radius = AutoSizeUtils.dp2px(BaseApp.inst(), 16);
            Glide.with(imageViewHolder.ivImage).load(itemBean.getFileBean().getFileUrl()).transform(new CenterCrop(), new RoundedCorners(radius)).into(imageViewHolder.ivImage);
            // The lambda captures this position's bean, so it must be set again on every bind
            // after the old one was cleared above.
            imageViewHolder.cbSelect.setOnCheckedChangeListener((buttonView, isChecked) -> {
                imageViewHolder.itemView.setSelected(isChecked);
                itemBean.setSelected(isChecked);
                // The event carries an empty string, so subscribers learn only that the selection
                // changed, not the new count.
                LiveEventBus.get("selectGroupAlbumCountChange", String.class).post("");
            });
            imageViewHolder.itemView.setOnClickListener(v -> {
                if (isSelectMode) {
                    // performClick toggles the checkbox, so a tap anywhere on the tile runs the
                    // same change listener as a tap on the box.
                    imageViewHolder.cbSelect.performClick();
                } else {
                    showPreviewDialog(itemBean.getFileBean());
                }
            });
        }
    }

    private void showPreviewDialog(GroupAlbumBean fileBean) {
        ImagePreviewDialog.newInstance(fileBean.getFileUrl(), true).show(mActivity.getSupportFragmentManager(), "image_preview");
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {

        public ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.iv_photo);
            cbSelect = itemView.findViewById(R.id.cb_select);
        }

        ImageView ivImage;
        CheckBox cbSelect;
    }

    static class DateTitleViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle;

        public DateTitleViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_header_date);
        }
    }

    public boolean isSelectMode() {
        return isSelectMode;
    }

    /**
     * Nothing is refreshed here; checkbox visibility changes only on rows that are bound
     * afterwards.
     */
    public void setSelectMode(boolean selectMode) {
        isSelectMode = selectMode;
    }
}
