/*
 * Draws a list of note tag strings as colored chips, cycling through five matched text colors and
 * background shapes by position. The two arrays are read with the same index, so they must keep
 * the same length and order for each tag to get a text color and background that match.
 */
package com.torrono.mobile.zjt.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;

import java.util.List;

public class NoteTagsAdapter extends RecyclerView.Adapter<NoteTagsAdapter.ViewHolder> {

    private List<String> mTagList;
    private LayoutInflater mLayoutInflater;

    /**
     * Text colors, matched entry by entry with the shapes in mBgRes.
     */
    private int[] mColorRes = {
            R.color.note_tag1,
            R.color.note_tag2,
            R.color.note_tag3,
            R.color.note_tag4,
            R.color.note_tag5
    };

    private int[] mBgRes = {
            R.drawable.shape_notes_tag1_bg,
            R.drawable.shape_notes_tag2_bg,
            R.drawable.shape_notes_tag3_bg,
            R.drawable.shape_notes_tag4_bg,
            R.drawable.shape_notes_tag5_bg
    };

    private Context mContext;

    public NoteTagsAdapter(Context context, List<String> tagList) {
        mLayoutInflater = LayoutInflater.from(context);
        mTagList = tagList;
        mContext = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_notes_tag, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Returns early for any position outside the tag list.
        if (position < 0 || position >= mTagList.size()) {
            return;
        }
        // With five colors, positions 0 to 4 use tag colors 1 to 5, position 5 goes back to the
        // first and position 7 uses the third; mBgRes is read with the same index.
        int index = position % mColorRes.length;
        String tag = mTagList.get(position);
        holder.mTvTag.setText(tag);
        holder.mTvTag.setTextColor(mContext.getResources().getColor(mColorRes[index]));
        holder.mTvTag.setBackgroundResource(mBgRes[index]);
    }

    @Override
    public int getItemCount() {
        return mTagList.size();
    }

    /**
     * The tv_tag view is looked up once per holder instead of on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView mTvTag;

        public ViewHolder(View itemView) {
            super(itemView);
            mTvTag = itemView.findViewById(R.id.tv_tag);
        }
    }

}
