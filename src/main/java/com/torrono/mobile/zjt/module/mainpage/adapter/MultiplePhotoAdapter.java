package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.MediaBean;
import com.torrono.mobile.zjt.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Square photo cells of one width. A tap selects or unselects the photo; selected photos show
 * their place in the selection order, and no more than the given maximum can be selected.
 */
public class MultiplePhotoAdapter extends RecyclerView.Adapter<MultiplePhotoAdapter.ViewHolder> {

    private ArrayList<MediaBean> mMedias;
    private final int mItemWidth;
    private final int mMaxSelect;
    /**
     * Selected photos in the order they were tapped.
     */
    private final List<MediaBean> mSelected = new ArrayList<>();

    public MultiplePhotoAdapter(ArrayList<MediaBean> medias, int itemWidth, int maxSelect) {
        mMedias = medias;
        mItemWidth = itemWidth;
        mMaxSelect = maxSelect;
    }

    /**
     * Shows the given list; selections of photos still in it are kept.
     */
    public void setMedias(ArrayList<MediaBean> medias) {
        mMedias = medias;
        if (medias != null) {
            mSelected.retainAll(medias);
        } else {
            mSelected.clear();
        }
        notifyDataSetChanged();
    }

    /**
     * The selected photos in selection order.
     */
    public List<MediaBean> getSelectData() {
        return new ArrayList<>(mSelected);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_multiple_photo, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.width = mItemWidth;
        params.height = mItemWidth;
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MediaBean bean = mMedias.get(position);
        Glide.with(holder.photo.getContext()).load(bean.getPath()).centerCrop().into(holder.photo);
        int index = mSelected.indexOf(bean);
        holder.check.setSelected(index >= 0);
        holder.check.setText(index >= 0 ? String.valueOf(index + 1) : "");
        holder.itemView.setOnClickListener(v -> {
            if (mSelected.contains(bean)) {
                mSelected.remove(bean);
                // The numbers of the photos selected after this one move down by one.
                notifyDataSetChanged();
                return;
            }
            if (mSelected.size() >= mMaxSelect) {
                ToastUtils.getInstance().show(String.format("最多只能选择%d张照片", mMaxSelect));
                return;
            }
            mSelected.add(bean);
            notifyItemChanged(holder.getAdapterPosition());
        });
    }

    @Override
    public int getItemCount() {
        return mMedias != null ? mMedias.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView photo;
        TextView check;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            photo = itemView.findViewById(R.id.iv_photo);
            check = itemView.findViewById(R.id.tv_check);
        }
    }
}
