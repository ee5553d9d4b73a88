/*
 * Binds one row per ChapterResourceBean section and, inside each row, builds one child view per
 * ResourceBean video by hand, so the inner video rows are not recycled. The click listener is
 * stored apart from the rows and read only when a video row is tapped, so it can be set or
 * replaced after binding and still takes effect for rows already on screen.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChapterResourceBean;
import com.torrono.mobile.zjt.net.response.ResourceBean;

import java.util.List;
import java.util.Locale;

/**
 * The videos of the selected chapter, a section per sub-chapter: its title, then one row a video
 * with its title and length. Tapping a video reports it. The list is the caller's, not copied.
 */
public class VideoContentAdapter extends RecyclerView.Adapter<VideoContentAdapter.ViewHolder> {

    /**
     * Receives the ResourceBean of the tapped row, the same object held in the section's list.
     */
    public interface OnItemClickListener {
        void onItemClick(ResourceBean item);
    }

    private final List<ChapterResourceBean> mDataList;
    private OnItemClickListener mListener;

    public VideoContentAdapter(List<ChapterResourceBean> dataList) {
        mDataList = dataList;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_video_section, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ChapterResourceBean section = mDataList.get(position);
        holder.tvTitle.setText(section.getTitle());
        // A recycled holder still carries the previous section's video rows, so they are removed
        // before new ones are inflated; without this, rows from several sections would pile up in
        // one card.
        holder.llVideos.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(holder.itemView.getContext());
        // The duration is split into whole minutes and remaining seconds, each zero-padded: 125
        // gives 02:05 and 3725 gives 62:05, since minutes are never wrapped into hours.
        for (ResourceBean video : section.getDataList()) {
            // Inflated with the container as parent but not attached, so the row gets LinearLayout
            // layout params; addView below attaches it.
            View row = inflater.inflate(R.layout.item_video_content, holder.llVideos, false);
            ((TextView) row.findViewById(R.id.tv_video_title)).setText(video.getTitle());
            ((TextView) row.findViewById(R.id.tv_video_duration)).setText(String.format(Locale.US,
                    "%02d:%02d", video.getDuration() / 60, video.getDuration() % 60));
            // mListener is read at click time, so while it is null a tap does nothing.
            row.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onItemClick(video);
                }
            });
            holder.llVideos.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mDataList == null ? 0 : mDataList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView tvTitle;
        final LinearLayout llVideos;

        ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_section_title);
            llVideos = itemView.findViewById(R.id.ll_videos);
        }
    }
}
