/*
 * Shows a horizontal strip of check-in days, one button per CheckInDateBean. Each bind parses the
 * bean's "yyyy-MM-dd" stat date into a month and day and compares it with the current date. The
 * result picks the labels, colours and background: checked-in days show a done label, today shows
 * a special marker, and other days reflect the bean's selected flag. A tap on the day button
 * reports the bound position to the OnItemSelectListener set through setOnItemSelectListener,
 * which may be null or replaced at any time.
 */
package com.torrono.mobile.zjt.module.im.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.net.response.CheckInDateBean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class CheckInDateAdapter extends RecyclerView.Adapter<CheckInDateAdapter.ViewHolder> {
    /**
     * One formatter shared by every bind; it only parses stat dates of the form year-month-day,
     * such as four-digit year, two-digit month and two-digit day.
     */
    private static final SimpleDateFormat FORMATTER =
            new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private List<CheckInDateBean> mCheckInDateList;
    private OnItemSelectListener mOnItemSelectListener;

    public CheckInDateAdapter(List<CheckInDateBean> pCheckInDateList) {
        mCheckInDateList = pCheckInDateList;
    }

    public void setOnItemSelectListener(OnItemSelectListener pOnItemSelectListener) {
        mOnItemSelectListener = pOnItemSelectListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view =
                LayoutInflater.from(parent.getContext()).inflate(R.layout.item_check_in_date, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // A null list also makes getItemCount return 0, so this guard only matters if the list is
        // cleared between counting and binding.
        if (mCheckInDateList == null) {
            return;
        }

        CheckInDateBean checkInDateBean = mCheckInDateList.get(position);
        // These defaults survive a parse failure, so an unparseable date shows month 0 and day 0
        // and is never treated as today.
        int month = 0;
        int date = 0;
        boolean isToday = false;
        try {
            Date statDate = FORMATTER.parse(checkInDateBean.getStatDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(statDate);
            // Calendar.MONTH is zero-based, so a stat date in March yields 2 here and is shown as
            // 3.
            month = calendar.get(Calendar.MONTH) + 1;
            date = calendar.get(Calendar.DATE);
            Calendar today = Calendar.getInstance();
            // Year and day-of-year are both compared, so the same calendar day in another year
            // does not count as today.
            isToday = calendar.get(Calendar.YEAR) == today.get(Calendar.YEAR)
                    && calendar.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // A checked-in day replaces the month label with the done text in green; otherwise the
        // grey month number is shown.
        if (checkInDateBean.isCheckIn()) {
            holder.month.setText("已打");
            holder.month.setTextColor(Color.parseColor("#16a34a"));
        } else {
            holder.month.setText(month + "月");
            holder.month.setTextColor(Color.parseColor("#9ca3af"));
        }

        // Today's button always uses the fixed background with white text and ignores the bean's
        // selected flag.
        if (isToday) {
            holder.date.setText("今");
            holder.date.setEnabled(true);
            holder.date.setBackgroundResource(R.drawable.selector_check_in_detail_btn_date_unabled_bg);
            holder.date.setTextColor(Color.WHITE);
        } else {
            holder.date.setText(String.valueOf(date));
            holder.date.setEnabled(true);
            holder.date.setBackgroundResource(R.drawable.selector_check_in_detail_btn_date_enabled_bg);
            // Selection drives both the selector background state and the text colour: white when
            // selected, dark grey otherwise.
            holder.date.setSelected(checkInDateBean.isSelected());
            holder.date.setTextColor(
                    checkInDateBean.isSelected() ? Color.WHITE : Color.parseColor("#1f2937"));
        }

        // The listener is looked up at click time, so one set after binding still receives taps;
        // it is passed the position this bind was given.
        holder.date.setOnClickListener(
                (view) -> {
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelect(position);
                    }
                });
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mCheckInDateList != null ? mCheckInDateList.size() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.tv_month)
        TextView month;

        @BindView(R.id.btn_date)
        Button date;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    public interface OnItemSelectListener {
        void onItemSelect(int position);
    }
}
