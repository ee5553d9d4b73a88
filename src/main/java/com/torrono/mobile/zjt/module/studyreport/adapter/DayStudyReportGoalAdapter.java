/*
 * Renders daily goal cards from DayStudyReportGoalBean entries, each with a subject name, status
 * text, progress bar and action button. Each card is tinted by the color strings carried in its
 * bean. Those strings are parsed on every bind and passed to BackgroundUtil to build the card and
 * button backgrounds. Button taps go to an optional OnChallengeClickListener along with the row's
 * current adapter position. The click handler reads the listener field at tap time, so
 * setOnChallengeClickListener can be called before or after rows are bound.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.entity.DayStudyReportGoalBean;
import com.torrono.mobile.zjt.util.BackgroundUtil;

import java.util.List;

public class DayStudyReportGoalAdapter extends RecyclerView.Adapter<DayStudyReportGoalAdapter.ViewHolder> {

    private Context context;
    private List<DayStudyReportGoalBean> data;
    private OnChallengeClickListener mOnChallengeClickListener;

    public DayStudyReportGoalAdapter(Context context, List<DayStudyReportGoalBean> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_report_daily_goal, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayStudyReportGoalBean item = data.get(position);
        
        // Color.parseColor is not guarded here, so mainColor and bgColor must be non-null,
        // well-formed color strings. A malformed value throws and aborts the bind.
        int color = Color.parseColor(item.mainColor);
        int bg = Color.parseColor(item.bgColor);

        holder.tvSubject.setText(item.name);
        holder.tvSubject.setTextColor(color);
        holder.tvStatus.setText(item.statusDesc);
        // The progress value is applied as is, and ProgressBar clamps it to the bar's range.
        holder.progressBar.setProgress(item.progress);

        holder.itemView.setBackground(BackgroundUtil.createRoundRectDrawable(context, bg, color, 12));

        TextView btnAction = holder.tvAction;
        // Finished goals show "已完成" in a fixed color, and others show "挑战" in the goal's main
        // color. Both text and color are set in every case, so a recycled row never keeps the
        // previous item's button state.
        btnAction.setText(item.isFinished ? "已完成" : "挑战");
        btnAction.setTextColor(item.isFinished ? Color.parseColor("#00AA44") : color);
        btnAction.setBackground(BackgroundUtil.createRoundRectDrawable(context, Color.WHITE, color, 50));
        
        // Each bind replaces the previous listener. The position is read at tap time, so it
        // follows later moves. If the row is being removed it is RecyclerView.NO_POSITION (-1),
        // which is passed on unchanged.
        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnChallengeClickListener != null) {
                    mOnChallengeClickListener.onChallengeClickClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvSubject, tvStatus, tvAction;
        ProgressBar progressBar;
        public ViewHolder(View v) {
            super(v);
            tvSubject = v.findViewById(R.id.tv_subject);
            tvStatus = v.findViewById(R.id.tv_status_desc);
            tvAction = v.findViewById(R.id.btn_action);
            progressBar = v.findViewById(R.id.progress_bar);
        }
    }

    public void setOnChallengeClickListener(OnChallengeClickListener onChallengeClickListener) {
        mOnChallengeClickListener = onChallengeClickListener;
    }

    /**
     * Receives the tapped button view and the row's adapter position as read at tap time.
     */
    public interface OnChallengeClickListener{
        void onChallengeClickClick(View view, int position);
    }
}
