/*
 * Shows the details of one check-in task: its header text, a Sunday-to-Saturday week grid of days
 * with check-in status, and per-day completion figures with a student ranking. initViewAndData
 * reads the id from the launching intent and then sends three requests at once: the detail,
 * today's day record and the current week's calendar. Each reply is applied only while the
 * activity is still valid. The shown week is held in mWeekStart and mWeekEnd, which the arrow
 * buttons shift together, and tapping a day in the grid reloads the day record for that date. Both
 * adapters wrap lists owned here, so replies refill those lists in place and then notify.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.UserInfoHelper;
import com.torrono.mobile.zjt.helper.BusinessHelper;
import com.torrono.mobile.zjt.module.im.adapter.CheckInDateAdapter;
import com.torrono.mobile.zjt.module.im.adapter.CheckInStudentListAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.CheckInBean;
import com.torrono.mobile.zjt.net.response.CheckInDateBean;
import com.torrono.mobile.zjt.net.response.CheckInDayRecordBean;
import com.torrono.mobile.zjt.net.response.CheckInRankBean;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

public class CheckInDetailsActivity extends BaseActivity {

    /**
     * Dates are sent to the server and matched between the grid and replies as yyyy-MM-dd strings,
     * so every formatting step must use this one pattern.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;
    @BindView(R.id.tv_creator)
    TextView mTvCreator;
    @BindView(R.id.tv_deadline)
    TextView mTvDeadline;
    @BindView(R.id.tv_joint_num)
    TextView mTvJointNum;
    @BindView(R.id.tv_finished_num)
    TextView mTvFinishNum;
    @BindView(R.id.tv_unfinished_num)
    TextView mTvUnfinishNum;
    @BindView(R.id.pb_finished_rate)
    ProgressBar mPbFinishRate;
    @BindView(R.id.tv_finished_rate)
    TextView mTvFinishRate;
    @BindView(R.id.tv_calendar)
    TextView mTvCalendar;
    @BindView(R.id.rv_calendar)
    RecyclerView mRvCalendar;
    @BindView(R.id.rv_check_in_students)
    RecyclerView mRvStudents;
    @BindView(R.id.btn_check_in_mine)
    Button mBtnMyWork;
    /**
     * These hold the Sunday and Saturday of the shown week. Both always move by the same amount,
     * so they stay six days apart, and calendar replies are checked against mWeekStart.
     */
    private Calendar mWeekStart;
    private Calendar mWeekEnd;
    /**
     * The adapters are built at field init around these exact list objects. The lists must
     * therefore be cleared and refilled, never reassigned, for the views to see new data.
     */
    private List<CheckInRankBean> mCheckInRankList = new ArrayList<>(5);
    private CheckInStudentListAdapter mCheckInRankAdapter = new CheckInStudentListAdapter(mCheckInRankList,this);
    private List<CheckInDateBean> mCheckInDateList = new ArrayList<>(7);
    private CheckInDateAdapter mCheckInDateAdapter = new CheckInDateAdapter(mCheckInDateList);
    private String mCheckInId;
    private CheckInBean mCheckInBean;

    /**
     * Does nothing with a null context. The extra key must match the one read in initViewAndData.
     */
    public static void start(Context context, String checkInId) {
        if (context == null) {
            return;
        }
        Intent starter = new Intent(context, CheckInDetailsActivity.class);
        starter.putExtra("checkInId", checkInId);
        context.startActivity(starter);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_details;
    }

    @Override
    protected void initViewAndData() {
        // Only non-teachers get the button that opens their own work.
        if (UserInfoHelper.isTeacher()) {
            mBtnMyWork.setVisibility(View.GONE);
        } else {
            mBtnMyWork.setVisibility(View.VISIBLE);
        }
        // With no id, each request below logs and returns, so the screen stays empty.
        mCheckInId = getIntent().getStringExtra("checkInId");
        requestCheckInDetail(mCheckInId);
        final int spacing1 = AutoSizeUtils.dp2px(mActivity, 10);
        mRvStudents.addItemDecoration(new LinearRecycleViewDivider(LinearLayoutManager.VERTICAL, spacing1));
        mRvStudents.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        mRvStudents.setAdapter(mCheckInRankAdapter);
        // Opening a student's work needs the id and type from the detail reply and is only for
        // teachers. Taps that come before the detail arrives are ignored.
        mCheckInRankAdapter.setOnItemClickListener(student -> {
            if (mCheckInBean == null || !UserInfoHelper.isTeacher()) return;
            CheckInWorksActivity.start(
                    this, mCheckInBean.getId(), mCheckInBean.getType(),
                    student.getStudentId(), student.getStudentName() + "的打卡"
            );
        });

        mRvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        mRvCalendar.setOverScrollMode(View.OVER_SCROLL_NEVER); //去掉阴影
        mRvCalendar.setAdapter(mCheckInDateAdapter);
        // Marks only the tapped day as selected and reloads the figures for its date. If the
        // position matches no entry, date stays empty and is still sent.
        mCheckInDateAdapter.setOnItemSelectListener(position -> {
            String date = "";
            for (int i = 0; i < mCheckInDateList.size(); i++) {
                mCheckInDateList.get(i).setSelected(i == position);
                if (i == position) {
                    date = mCheckInDateList.get(i).getStatDate();
                }
            }
            mCheckInDateAdapter.notifyDataSetChanged();
            requestCheckInRank(mCheckInId, date);
        });

        // Today's figures load at once, independently of the week grid.
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        String today = FORMATTER.format(calendar.getTime());
        requestCheckInRank(mCheckInId, today);

        // With Sunday as the first day, setting DAY_OF_WEEK to 1 and 7 moves the clones to the
        // Sunday and Saturday of the current week. On a Wednesday, start goes back three days and
        // end goes forward three.
        mWeekStart = (Calendar) calendar.clone();
        mWeekStart.set(Calendar.DAY_OF_WEEK, 1);
        mWeekEnd = (Calendar) calendar.clone();
        mWeekEnd.set(Calendar.DAY_OF_WEEK, 7);
        String startDay = FORMATTER.format(mWeekStart.getTime());
        String endDay = FORMATTER.format(mWeekEnd.getTime());
        requestCheckInCalendar(mCheckInId, startDay, endDay);
        setMonthAndDay();
    }

    @OnClick({R.id.btn_check_in_mine, R.id.btn_calendar_left, R.id.btn_calendar_right})
    public void onClick(View view) {
        // The three ids are distinct, so at most one branch runs per click. The first branch does
        // nothing until the detail reply has set mCheckInBean.
        if (view.getId() == R.id.btn_check_in_mine) {
            if (mCheckInBean == null) return;
            CheckInWorksActivity.start(
                    this, mCheckInBean.getId(), mCheckInBean.getType(),
                    UserInfoHelper.getUserInfoBean().getUserId(), "我的作品"
            );
        }
        if (view.getId() == R.id.btn_calendar_left) {
            // Adding whole weeks keeps both ends on Sunday and Saturday and rolls across month and
            // year boundaries. The grid reply for the new range replaces the old one.
            mWeekStart.add(Calendar.WEEK_OF_YEAR, -1);
            mWeekEnd.add(Calendar.WEEK_OF_YEAR, -1);
            requestCheckInCalendar(mCheckInId, FORMATTER.format(mWeekStart.getTime()),
                    FORMATTER.format(mWeekEnd.getTime()));
            setMonthAndDay();
        }
        if (view.getId() == R.id.btn_calendar_right) {
            mWeekStart.add(Calendar.WEEK_OF_YEAR, 1);
            mWeekEnd.add(Calendar.WEEK_OF_YEAR, 1);
            requestCheckInCalendar(mCheckInId, FORMATTER.format(mWeekStart.getTime()),
                    FORMATTER.format(mWeekEnd.getTime()));
            setMonthAndDay();
        }
    }

    /**
     * Titles the grid with the year and month of the week's Sunday, so a week spanning two months
     * shows the earlier one. MONTH is zero-based, hence the +1.
     */
    private void setMonthAndDay() {
        int year = mWeekStart.get(Calendar.YEAR);
        int month = mWeekStart.get(Calendar.MONTH) + 1;
        mTvCalendar.setText(String.format(Locale.getDefault(), "%d年%d月", year, month));
    }

    /**
     * Fetches check-in status for the days from startDay to endDay inclusive and rebuilds the grid
     * from it.
     */
    public void requestCheckInCalendar(String checkInId, String startDay, String endDay) {
        Log.d(TAG, "checkInId:" + checkInId);
        if (TextUtils.isEmpty(checkInId)) {
            Log.e(TAG, "null checkInId");
            return;
        }
        mRequestTags.add(ApiService.post("chat/check-in/calendar-info")
                .addParam("checkInId", checkInId)
                .addParam("startDate", startDay)
                .addParam("endDate", endDay)
                .enqueue(new ApiCallback<ApiResponse<List<CheckInDateBean>>, List<CheckInDateBean>>() {
                    @Override
                    protected void onApiSuccess(List<CheckInDateBean> result) {
                        if (isContextInvalid()) return;
                        // A reply for a week that is no longer shown is ignored.
                        if (!startDay.equals(FORMATTER.format(mWeekStart.getTime()))) return;
                        // A null result leaves the grid as it was.
                        if (result == null) return;
                        mCheckInDateList.clear();
                        // Always builds seven entries starting at the current mWeekStart, each
                        // defaulting to not needed and not done, so days the server omits still
                        // appear.
                        Calendar calendar = (Calendar) mWeekStart.clone();
                        for (int i = 0; i < 7; i++) {
                            CheckInDateBean bean = new CheckInDateBean();
                            bean.setCheckIn(false);
                            bean.setNeedCheckIn(false);
                            bean.setStatDate(FORMATTER.format(calendar.getTime()));
                            mCheckInDateList.add(bean);
                            calendar.add(Calendar.DATE, 1);
                        }
                        // Copies the flags onto the placeholder with the same date string; if the
                        // reply repeats a date, the last match wins. The beans are new, so any
                        // earlier selection flag does not carry over.
                        for (CheckInDateBean bean1 : mCheckInDateList) {
                            for (CheckInDateBean bean2 : result) {
                                if (bean1.getStatDate().equals(bean2.getStatDate())) {
                                    bean1.setNeedCheckIn(bean2.isNeedCheckIn());
                                    bean1.setCheckIn(bean2.isCheckIn());
                                }
                            }
                        }
                        mCheckInDateAdapter.notifyDataSetChanged();
                    }

                    // In all three requests, errors hide the loading indicator and show the server
                    // message, but only while the activity is still valid.
                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errorMsg);
                    }
                })
        );
    }

    /**
     * Loads the task's header fields and keeps the bean that the work-opening taps need.
     */
    public void requestCheckInDetail(String checkInId) {
        Log.d(TAG, "checkInId:" + checkInId);
        if (TextUtils.isEmpty(checkInId)) {
            Log.e(TAG, "null checkInId");
            return;
        }
        mRequestTags.add(ApiService.post("chat/check-in/detail")
                .addParam("id", checkInId)
                .enqueue(new ApiCallback<ApiResponse<CheckInBean>, CheckInBean>() {
                    @Override
                    protected void onApiSuccess(CheckInBean result) {
                        if (isContextInvalid()) return;
                        if (result == null) {
                            return;
                        }
                        mTvTitle.setText(result.getTitle());
                        mTvContent.setText(result.getContent());
                        mTvCreator.setText(result.getUserName());
                        mTvDeadline.setText("截止：" + result.getEndTime());
                        mCheckInBean = result;
                        // Marks the message read on the server once, and flips the local flag so
                        // the kept bean reflects that.
                        if (!mCheckInBean.isMessageRead()) {
                            mRequestTags.add(BusinessHelper.requestSetMessageRead("checkin", mCheckInBean.getId()));
                            mCheckInBean.setMessageRead(true);
                        }
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errorMsg);
                    }
                })
        );
    }

    /**
     * Loads participation counts and the student ranking for one date. Replies are applied as they
     * arrive, without comparing the date to the current selection.
     */
    public void requestCheckInRank(String checkInId, String date) {
        Log.d(TAG, "checkInId:" + checkInId);
        if (TextUtils.isEmpty(checkInId)) {
            Log.e(TAG, "null checkInId");
            return;
        }
        mRequestTags.add(ApiService.post("chat/check-in/day-record-info")
                .addParam("checkInId", checkInId)
                .addParam("statDate", date)
                .enqueue(new ApiCallback<ApiResponse<CheckInDayRecordBean>, CheckInDayRecordBean>() {
                    @Override
                    protected void onApiSuccess(CheckInDayRecordBean result) {
                        if (isContextInvalid()) return;
                        if (result == null) {
                            return;
                        }
                        mTvJointNum.setText(result.getTotalCount() + "人参与");
                        mTvFinishNum.setText(String.valueOf(result.getFinishCount()));
                        // Unfinished is derived as total minus finished rather than read from the
                        // reply.
                        mTvUnfinishNum.setText(String.valueOf(result.getTotalCount() - result.getFinishCount()));
                        // Uses float math, then truncates: 3 of 7 gives 42.857 and shows 42. With
                        // 0 of 0 the division gives NaN, which casts to 0.
                        int percent = (int) (result.getFinishCount() * 100f / result.getTotalCount());
                        mPbFinishRate.setProgress(percent);
                        mTvFinishRate.setText("完成率：" + percent + "%");
                        mCheckInRankList.clear();
                        mCheckInRankList.addAll(result.getRankList());
                        mCheckInRankAdapter.notifyDataSetChanged();
                    }

                    @Override
                    protected void onError(int errorCode, String errorMsg) {
                        super.onError(errorCode, errorMsg);
                        Log.d(TAG, "onError() called with: code = [" + errorCode + "], text = [" + errorMsg + "]");
                        if (isContextInvalid()) {
                            return;
                        }
                        hideLoading();
                        showToast(errorMsg);
                    }
                })
        );

    }

}
