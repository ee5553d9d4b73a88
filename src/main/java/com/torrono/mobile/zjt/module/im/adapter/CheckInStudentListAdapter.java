/*
 * Lists students ranked by check-in count, one row per CheckInRankBean in the order given. Each
 * row shows a one-based rank badge, a round avatar through GlideUtil with a default header
 * placeholder, the student name and counts. The first row gets a special caption instead of its
 * count. Tapping a row passes its bean to the OnItemClickListener, if one is set. The adapter does
 * no sorting, so the caller must supply the list already ranked.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInRankBean;
import com.torrono.mobile.zjt.util.GlideUtil;

import java.util.List;

public class CheckInStudentListAdapter
        extends RecyclerView.Adapter<CheckInStudentListAdapter.ViewHolder> {
    private List<CheckInRankBean> mCheckInRankList;
    private Context mContext;
    private OnItemClickListener mOnItemClickListener;

    public CheckInStudentListAdapter(List<CheckInRankBean> pCheckInRankList, Context pContext) {
        mCheckInRankList = pCheckInRankList;
        mContext = pContext;
    }

    public void setOnItemClickListener(OnItemClickListener pOnItemClickListener) {
        mOnItemClickListener = pOnItemClickListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_check_in_student_list, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        if (mCheckInRankList == null || mCheckInRankList.isEmpty()) {
            return;
        }

        final CheckInRankBean checkInRankBean = mCheckInRankList.get(position);
        // Badge backgrounds cycle through four styles: positions 0, 4, 8 use the first style, and
        // position 5 gives index 1 and the second style.
        int index = position % 4;
        // The shown rank is the list position plus one, so it is correct only if the list is
        // already sorted by rank.
        holder.rank.setText(String.valueOf(position + 1));
        if (index == 0) {
            holder.rank.setBackgroundResource(R.drawable.shape_check_in_rank_1st_bg);
        } else if (index == 1) {
            holder.rank.setBackgroundResource(R.drawable.shape_check_in_rank_2nd_bg);
        } else if (index == 2) {
            holder.rank.setBackgroundResource(R.drawable.shape_check_in_rank_3rd_bg);
        } else if (index == 3) {
            holder.rank.setBackgroundResource(R.drawable.shape_check_in_rank_4th_bg);
        }

        GlideUtil.loadCircle(
                mContext,
                checkInRankBean.getHeadUrl(),
                holder.avatar,
                R.drawable.ic_default_header);
        holder.name.setText(checkInRankBean.getStudentName());
        // Only the top row gets the most-check-ins caption; every other row shows its total count
        // in the caption.
        if (position == 0) {
            holder.count.setText("累计打卡次数最多");
        } else {
            holder.count.setText("累计打卡" + checkInRankBean.getTotalCount() + "次");
        }

        // The total column always shows the count, including on the first row, where the caption
        // hides it.
        holder.total.setText(checkInRankBean.getTotalCount() + "次");
        // The bean is captured when the row is bound, so a tap reports the student shown rather
        // than looking up the position again.
        holder.wrapper.setOnClickListener(
                (view) -> {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onItemClick(checkInRankBean);
                    }
                });
    }

    @Override
    public int getItemCount() {
        return mCheckInRankList != null ? mCheckInRankList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.cl_wrapper)
        ConstraintLayout wrapper;

        @BindView(R.id.tv_rank)
        TextView rank;

        @BindView(R.id.iv_avatar)
        ImageView avatar;

        @BindView(R.id.tv_name)
        TextView name;

        @BindView(R.id.tv_count)
        TextView count;

        @BindView(R.id.tv_total_count)
        TextView total;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(CheckInRankBean rankBean);
    }
}
