/*
 * Shows a two-level chapter tree in which each chapter row holds a checkbox, a title, a collapse
 * button and a nested RecyclerView of its children driven by a fresh ChapterItemAdapter. Checking
 * a chapter sets every child to the same state. Checking any child checks the chapter, and the
 * chapter is unchecked only when no child remains selected. Each such change posts an empty string
 * on the LiveEventBus channel "chapterCheckStateChange", so observers can recount the selection.
 * The selected flags live on the ChapterBean objects, so the state survives row recycling.
 */
package com.torrono.mobile.zjt.module.challenge.adapter;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.ChapterBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class ChapterAdapter extends RecyclerView.Adapter<ChapterAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<ChapterBean> mChapterList;

    public ChapterAdapter(Context context, List<ChapterBean> chapterList) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(context);
        mChapterList = chapterList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.layout_chapter, parent,false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mChapterList == null) return;
        if (position < 0 || position >= mChapterList.size()) return;

        ChapterBean chapterBean = mChapterList.get(position);
        // A new child adapter is built on each bind around this chapter's children list; the click
        // lambda below captures it to refresh the child rows.
        ChapterItemAdapter itemAdapter = new ChapterItemAdapter(mContext, chapterBean.getChildren());
        holder.checkBox.setChecked(chapterBean.isSelected());
        holder.tvChapter.setText(chapterBean.getTitle());
        // A click listener is used instead of a checked-change listener, so the setChecked calls
        // made while binding or from child callbacks do not re-enter this toggle.
        holder.checkBox.setOnClickListener(v -> {
            chapterBean.setSelected(!chapterBean.isSelected());
            if (chapterBean.getChildren() != null) {
                for (ChapterBean child : chapterBean.getChildren()) {
                    // Children copy the chapter's new state. Example: a chapter going from
                    // unchecked to checked marks all three of its children checked before the
                    // child list is redrawn.
                    child.setSelected(chapterBean.isSelected());
                }
            }
            itemAdapter.notifyDataSetChanged();
            LiveEventBus.get("chapterCheckStateChange", String.class).post("");
        });
        // INVISIBLE keeps the button's space, so titles stay aligned for chapters without
        // children.
        if (chapterBean.getChildren() == null || chapterBean.getChildren().size() == 0) {
            holder.btnCollapse.setVisibility(View.INVISIBLE);
        } else {
            holder.btnCollapse.setVisibility(View.VISIBLE);
        }
        holder.btnCollapse.setOnClickListener(v -> {
            if (chapterBean.getChildren() != null && chapterBean.getChildren().size() != 0) {
                // Expanded state is read from the nested list's visibility. The arrow turns 0 to
                // 180 degrees on expand and 180 back to 0 on collapse, each over 200 ms at a
                // constant rate.
                if (holder.chapterItemRecyclers.getVisibility() == View.VISIBLE) {
                    holder.chapterItemRecyclers.setVisibility(View.GONE);
                    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(v, "rotation", new float[]{180f, 0f});
                    rotateAnim.setDuration(200);
                    rotateAnim.setInterpolator(new LinearInterpolator());
                    rotateAnim.start();
                } else {
                    holder.chapterItemRecyclers.setVisibility(View.VISIBLE);
                    ObjectAnimator rotateAnim = ObjectAnimator.ofFloat(v, "rotation", new float[]{0f, 180f});
                    rotateAnim.setDuration(200);
                    rotateAnim.setInterpolator(new LinearInterpolator());
                    rotateAnim.start();
                }
            }
        });

        // Child to parent sync: one checked child is enough to check the chapter, and the event is
        // posted on both paths.
        itemAdapter.setOnCheckChangedListener((pos, checked) -> {
            if (checked) {
                chapterBean.setSelected(true);
                holder.checkBox.setChecked(true);
                LiveEventBus.get("chapterCheckStateChange", String.class).post("");
                return;
            }
            // The chapter is unchecked only once none of its children is selected
            boolean allChildChecked = true;
            // getChildren() is non-null here, because a child adapter with a null list reports
            // zero items and cannot fire this callback.
            for (ChapterBean child : chapterBean.getChildren()) {
                if (child.isSelected()) {
                    allChildChecked = false;
                    break;
                }
            }
            if (allChildChecked) {
                chapterBean.setSelected(false);
                holder.checkBox.setChecked(false);
            }
            LiveEventBus.get("chapterCheckStateChange", String.class).post("");
        });

        int orientation = DividerItemDecoration.VERTICAL;
        int itemHeight = AutoSizeUtils.dp2px(mContext, 3f);
        // Holders are recycled, so the 3dp divider is added only while none is present; otherwise
        // each rebind would stack another gap.
        if (holder.chapterItemRecyclers.getItemDecorationCount() == 0) {
            holder.chapterItemRecyclers.addItemDecoration(new LinearRecycleViewDivider(orientation, itemHeight));
        }
        holder.chapterItemRecyclers.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        holder.chapterItemRecyclers.setAdapter(itemAdapter);
    }

    @Override
    public int getItemCount() {
        // A null chapter list counts as empty.
        return mChapterList != null ? mChapterList.size() : 0;
    }

    /**
     * Caches the row's views; chapterItemRecyclers is the nested list of child chapters.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        CheckBox checkBox;
        TextView tvChapter;
        RecyclerView chapterItemRecyclers;
        Button btnCollapse;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.cb_chapter);
            tvChapter = itemView.findViewById(R.id.tv_chapter);
            btnCollapse = itemView.findViewById(R.id.btn_collapse);
            chapterItemRecyclers = itemView.findViewById(R.id.rl_chapter_item);
        }
    }
}
