/*
 * Fills a month calendar grid from a prepared list of DayEntity cells. The adapter only reads the
 * list; building the cells and their flags is left to the caller. A null list is treated as empty.
 * Checked days in the current month get a check-in background and white text.
 */
package com.torrono.mobile.zjt.module.studyreport.adapter;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.torrono.mobile.zjt.R;

import java.util.List;

public class MonthStudyReportCalendarAdapter extends RecyclerView.Adapter<MonthStudyReportCalendarAdapter.ViewHolder> {

    private List<DayEntity> days;

    public MonthStudyReportCalendarAdapter(List<DayEntity> days) {
        this.days = days;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_calendar_day, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DayEntity entity = days.get(position);
        holder.tvDay.setText(entity.text);
        
        // Cells from other months stay in the grid as INVISIBLE, not GONE. This keeps their slot,
        // so the month's days stay in their weekday columns. Their text is still set but not
        // shown.
        if (!entity.isCurrentMonth) {
            holder.tvDay.setVisibility(View.INVISIBLE);
        } else {
            holder.tvDay.setVisibility(View.VISIBLE);
            // Both branches set the background and text color, so a recycled cell does not keep a
            // previous check-in mark.
            if (entity.isChecked) {
                holder.tvDay.setBackgroundResource(R.drawable.bg_calendar_check_in);
                holder.tvDay.setTextColor(Color.WHITE);
            } else {
                holder.tvDay.setBackground(null);
                holder.tvDay.setTextColor(Color.parseColor("#333333"));
            }
        }
    }

    @Override
    public int getItemCount() {
        return days == null ? 0 : days.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvDay;
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvDay = itemView.findViewById(R.id.tv_day);
        }
    }

    /**
     * The constructor sets only the text and the month flag. isChecked and isToday stay false
     * until assigned through the public fields.
     */
    public static class DayEntity {
        public String text;
        public boolean isCurrentMonth;
        public boolean isToday;
        public boolean isChecked;

        public DayEntity(String text, boolean isCurrentMonth) {
            this.text = text;
            this.isCurrentMonth = isCurrentMonth;
        }
    }
}
