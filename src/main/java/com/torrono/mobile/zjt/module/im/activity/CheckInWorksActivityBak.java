/*
 * Shows one check-in's submitted works for a chosen day above a one-week date strip, with both
 * loaded by POST requests keyed by the check-in id from the launching Intent. initViewAndData
 * works out the Sunday-to-Saturday week that contains today, then requests that week's calendar
 * and today's records. Tapping a date marks it selected and reloads the records for that date. The
 * left and right buttons move mWeekStart and mWeekEnd together by one week, then reload the strip
 * and the month header. Both lists are owned here and changed in place before their adapters are
 * notified, and each request's tag goes into mRequestTags.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.adapter.CheckInDateAdapter;
import com.torrono.mobile.zjt.module.im.adapter.CheckInWorksAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.CheckInDateBean;
import com.torrono.mobile.zjt.net.response.CheckInDayRecordBean;
import com.torrono.mobile.zjt.net.response.CheckInRankBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CheckInWorksActivityBak extends BaseActivity {

    /**
     * Formats the request dates and each strip entry's statDate, and the calendar response is
     * merged by exact string match on statDate, so the server must return dates in this same
     * shape.
     */
    private static final DateTimeFormatter FORMATTER = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    /**
     * Read from the Intent in initViewAndData; when it is null or empty, both request methods log
     * and return without sending anything.
     */
    private String mCheckInId;
    /**
     * Falls back to 1 when the extra is absent, and is passed unchanged to the works adapter.
     */
    private int mCheckInType;

    @BindView(R.id.tv_calendar)
    TextView mTvCalendar;
    @BindView(R.id.rv_calendar)
    RecyclerView mRvCalendar;
    @BindView(R.id.rv_check_in_works)
    RecyclerView mRvWorks;

    /**
     * The adapter below is built on this same list object, so it is only ever cleared and refilled
     * in place, never reassigned; the capacity of 7 matches one week.
     */
    private List<CheckInDateBean> mCheckInDateList = new ArrayList(7);
    /**
     * Depends on mCheckInDateList being initialised above it, because field initialisers run in
     * textual order; swapping the two lines would give the adapter a null list.
     */
    private CheckInDateAdapter mCheckInDateAdapter = new CheckInDateAdapter(mCheckInDateList);

    /**
     * Filled by requestCheckInRank and handed to the works adapter in initViewAndData, so it is
     * likewise cleared and refilled in place.
     */
    private List<CheckInRankBean> mCheckInRankList = new ArrayList(5);
    private CheckInWorksAdapter mCheckInWorksAdapter;

    /**
     * The week bounds are inclusive and always seven days apart, since the buttons shift both by
     * whole weeks; the calendar callback reads them when the response arrives, not when the
     * request was sent.
     */
    private LocalDate mWeekStart;
    private LocalDate mWeekEnd;

    /**
     * The extra keys here must match the ones read in initViewAndData; a null context makes this
     * return silently.
     */
    public static void start(Context context, String checkInId, int checkInType) {
        if (context == null)
            return;
        Intent intent = new Intent(context, CheckInWorksActivityBak.class);
        intent.putExtra("checkInId", checkInId);
        intent.putExtra("checkInType", checkInType);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_works;
    }

    @Override
    protected void initViewAndData() {
        mCheckInId = getIntent().getStringExtra("checkInId");
        // The default of 1 applies only when the launching Intent did not carry the extra.
        mCheckInType = getIntent().getIntExtra("checkInType", 1);

        // 日期区
        int margin10 = AutoSizeUtils.dp2px(mActivity, 10f);
        // The same 10dp spacing, converted to pixels, is used by both the horizontal date divider
        // and the vertical works divider.
        LinearRecycleViewDivider dayDivider = new LinearRecycleViewDivider(LinearLayoutManager.HORIZONTAL, margin10);
        mRvCalendar.addItemDecoration(dayDivider);
        mRvCalendar.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvCalendar.setAdapter(mCheckInDateAdapter);
        // The listener walks every entry, flags only the one at pos as selected and takes its
        // statDate; if pos matches no entry, statDate stays empty and the request is still sent
        // with it.
        mCheckInDateAdapter.setOnItemSelectListener(pos -> {
            // 顶部日期添加选中态
            String statDate = "";
            for (int i = 0, size = mCheckInDateList.size(); i < size; i++) {
                if (i == pos) {
                    statDate = mCheckInDateList.get(i).getStatDate();
                }
                mCheckInDateList.get(i).setSelected(i == pos);
            }
            mCheckInDateAdapter.notifyDataSetChanged();

            // 作品列表接口请求
            requestCheckInRank(mCheckInId, statDate, true);
        });

        // 本周日期区
        LocalDate today = LocalDate.now();
        DayOfWeek weekStart = DayOfWeek.SUNDAY;
        int minimalDaysInFirstWeek = 1;
        // Only getFirstDayOfWeek is used, so the minimal-days setting has no effect. If today is a
        // Wednesday, previousOrSame(SUNDAY) steps back three days and nextOrSame(SATURDAY) steps
        // forward three days; on a Sunday the start is today itself.
        WeekFields weekFields = WeekFields.of(weekStart, minimalDaysInFirstWeek);
        // 本周起始日
        mWeekStart = today.with(TemporalAdjusters.previousOrSame(weekFields.getFirstDayOfWeek()));
        // 本周结束日
        mWeekEnd =  today.with(TemporalAdjusters.nextOrSame(weekFields.getFirstDayOfWeek().plus(6)));

        // 日期区获取
        String startDate = mWeekStart.format(FORMATTER);
        String endDate = mWeekEnd.format(FORMATTER);
        // This runs before the works adapter exists, which is fine because the calendar callback
        // only touches the date list and its adapter.
        requestCheckInCalendar(mCheckInId, startDate, endDate);

        // 月日显示
        setMonthAndDay();

        // 视频区
        mCheckInWorksAdapter = new CheckInWorksAdapter(this, mCheckInRankList, mCheckInType);
        LinearRecycleViewDivider divider = new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, margin10);
        mRvWorks.addItemDecoration(divider);
        mRvWorks.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The row is removed locally and redrawn before the delete request goes out. If the
        // request fails, only a toast appears and the list is not reloaded.
        mCheckInWorksAdapter.setOnItemDeleteListener(new CheckInWorksAdapter.OnItemDeleteListener() {
            @Override
            public void onItemDelete(int position) {
                if (mCheckInRankList == null)
                    return;
                // The id is read before removal, because after remove(position) the index points
                // at the next item; position must be a valid index into the list.
                String checkInId = mCheckInRankList.get(position).getId();
                mCheckInRankList.remove(position);
                mCheckInWorksAdapter.notifyDataSetChanged();
                requestCheckInDelete(checkInId);
            }
        });
        mRvWorks.setAdapter(mCheckInWorksAdapter);

        // 默认展示当日作品
        String today_str = today.format(FORMATTER);
        // The first works load is for today whatever the strip shows, since none of the freshly
        // built date entries is marked selected.
        requestCheckInRank(mCheckInId, today_str, true);
    }

    /**
     * Shows the year and month of the week's Sunday, so a week running from the 29th into the next
     * month shows the earlier month.
     */
    private void setMonthAndDay() {
        // 月日显示
        int year = mWeekStart.getYear();
        int month = mWeekStart.getMonthValue();
        mTvCalendar.setText(String.format("%d年%d月", year, month));
    }

    @OnClick({R.id.btn_calendar_left, R.id.btn_calendar_right})
    public void onClick(View v) {
        // Each button shifts both bounds by one week, re-requests the strip and refreshes the
        // header; the works list is not reloaded and keeps the last requested day's entries.
        if(v.getId() == R.id.btn_calendar_left) {
            // 上一周数据查询
            LocalDate weekStartDay,weekEndDay;
            weekStartDay = mWeekStart.minusWeeks(1);
            weekEndDay = mWeekEnd.minusWeeks(1);
            mWeekStart = weekStartDay;
            mWeekEnd = weekEndDay;
            requestCheckInCalendar(mCheckInId, weekStartDay.format(FORMATTER), weekEndDay.format(FORMATTER));

            // 月日显示
            setMonthAndDay();
        }
        if(v.getId() == R.id.btn_calendar_right) {
            // 下一周数据查询
            LocalDate weekStartDay,weekEndDay;
            weekStartDay = mWeekStart.plusWeeks(1);
            weekEndDay = mWeekEnd.plusWeeks(1);
            mWeekStart = weekStartDay;
            mWeekEnd = weekEndDay;
            requestCheckInCalendar(mCheckInId, weekStartDay.format(FORMATTER), weekEndDay.format(FORMATTER));

            // 月日显示
            setMonthAndDay();
        }
    }

    /**
     * Fire-and-forget deletion: the success payload is ignored because the row has already been
     * removed from mCheckInRankList.
     */
    private void requestCheckInDelete(String checkInId) {
        mRequestTags.add(ApiService.post("chat/check-in/delete")
                .addParam("id", checkInId)
                .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                    @Override
                    protected void onApiSuccess(String data) {

                    }

                    @Override
                    protected void onError(int resultCode, String message) {
                        super.onError(resultCode, message);
                        Log.d(TAG, "onError() called with: code = [" + resultCode + "], text = [" + message + "]");
                        // super.onError runs first in every case, but the UI work after it is
                        // skipped once the activity is no longer usable, because this callback
                        // arrives asynchronously.
                        if (isContextInvalid())
                            return;
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    /**
     * 日期轴查询
     */
    public void requestCheckInCalendar(String checkInId, String startDate, String endDate) {
        Log.d(TAG, "checkInId:" + checkInId);
        // TextUtils.isEmpty covers both null and "", so no request is tagged or sent without an
        // id.
        if (TextUtils.isEmpty(checkInId)) {
            Log.e(TAG, "null checkInId");
            return;
        }
        mRequestTags.add(ApiService.post("chat/check-in/calendar-info")
                .addParam("checkInId", checkInId)
                .addParam("startDate", startDate)
                .addParam("endDate", endDate)
                .enqueue(new ApiCallback<ApiResponse<List<CheckInDateBean>>, List<CheckInDateBean>>() {
                    @Override
                    protected void onApiSuccess(List<CheckInDateBean> data) {
                        // A null or empty response still rebuilds the strip for the current week.
                        if (data == null)
                            data = new ArrayList<>();
                        // 适配本周日期后台数据（java）
                        mCheckInDateList.clear();
                        // Rebuilds seven default entries from mWeekStart to mWeekEnd inclusive, so
                        // any day missing from the response shows as neither required nor checked
                        // in.
                        LocalDate temWeekStart = mWeekStart;
                        while (!temWeekStart.isAfter(mWeekEnd)) {
                            CheckInDateBean bean = new CheckInDateBean();
                            bean.setCheckIn(false);
                            bean.setNeedCheckIn(false);
                            String dateStr = temWeekStart.format(FORMATTER);
                            bean.setStatDate(dateStr);
                            mCheckInDateList.add(bean);
                            temWeekStart = temWeekStart.plusDays(1);
                        }

                        // 适配本周数据后台数据（response）
                        for (CheckInDateBean src : mCheckInDateList) {
                            for (CheckInDateBean dest : data) {
                                if (src.getStatDate().equals(dest.getStatDate())) {
                                    src.setNeedCheckIn(dest.isNeedCheckIn());
                                    src.setCheckIn(dest.isCheckIn());
                                }
                            }
                        }
                        mCheckInDateAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int resultCode, String message) {
                        super.onError(resultCode, message);
                        Log.d(TAG, "onError() called with: code = [" + resultCode + "], text = [" + message + "]");
                        if (isContextInvalid())
                            return;
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    /**
     * 视频轴查询
     */
    public void requestCheckInRank(String checkInId, String statDate, boolean onlyMine) {
        Log.d(TAG, "checkInId:" + checkInId);
        if (TextUtils.isEmpty(checkInId)) {
            Log.e(TAG, "null checkInId");
            return;
        }
        // statDate is sent exactly as given, including the empty string from a date tap that found
        // no entry.
        mRequestTags.add(ApiService.post("chat/check-in/day-record-info")
                .addParam("checkInId", checkInId)
                .addParam("statDate", statDate)
                .enqueue(new ApiCallback<ApiResponse<CheckInDayRecordBean>, CheckInDayRecordBean>() {
                    @Override
                    protected void onApiSuccess(CheckInDayRecordBean data) {
                        // A null payload leaves the previously shown works in place instead of
                        // clearing them.
                        if (data == null) return;
                        mCheckInRankList.clear();
                        // The list is cleared before the new rank list is added, so the result
                        // replaces the old entries rather than appending to them.
                        mCheckInRankList.addAll(data.getRankList());
                        mCheckInWorksAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int resultCode, String message) {
                        super.onError(resultCode, message);
                        Log.d(TAG, "onError() called with: code = [" + resultCode + "], text = [" + message + "]");
                        if (isContextInvalid())
                            return;
                        hideLoading();
                        showToast(message);
                    }
                }));
    }

    @Override
    protected void onDestroy() {
        // The adapter's shared player outlives its rows, so it is released with the screen.
        if (mCheckInWorksAdapter != null) {
            mCheckInWorksAdapter.releasePlayer();
        }
        super.onDestroy();
    }
}
