/*
 * Shows one student's check-in work for a chosen day, next to a seven-day Sunday-to-Saturday
 * calendar strip. initViewAndData reads the extras that start puts in and fixes the current week
 * in mWeekStart and mWeekEnd. It then requests that week's flags and today's record; tapping a
 * grid day, moving a week or deleting a record issues these requests again. The first entry of the
 * day's rank list fills the header and, by mCheckInType, one of the picture, audio, video or file
 * panels. Audio uses the single MediaPlayer in mMediaPlayer with the mIsPlaying and mIsPause
 * flags, and a main-thread Handler updates the progress label.
 */
package com.torrono.mobile.zjt.module.im.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jeremyliao.liveeventbus.LiveEventBus;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.libnetwork.request.PostRequest;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.module.im.adapter.CheckInDateAdapter;
import com.torrono.mobile.zjt.module.im.adapter.CheckInPicsAdapter;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.net.response.CheckInDateBean;
import com.torrono.mobile.zjt.net.response.CheckInDayRecordBean;
import com.torrono.mobile.zjt.net.response.CheckInRankBean;
import com.torrono.mobile.zjt.util.DownloadUtil;
import com.torrono.mobile.zjt.util.GlideUtil;
import com.torrono.mobile.zjt.widget.LtTitleBar;
import com.torrono.mobile.zjt.widget.divider.LinearRecycleViewDivider;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import me.jessyan.autosize.utils.AutoSizeUtils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class CheckInWorksActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    LtTitleBar mLtTitleBar;
    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content_descr)
    TextView mTvContentDescr;
    @BindView(R.id.iv_avatar)
    ImageView mIvAvatar;
    @BindView(R.id.tv_submit_time)
    TextView mTvSubmitTime;
    @BindView(R.id.rv_calendar)
    RecyclerView mRvCalendar;
    @BindView(R.id.cl_pic_wrapper)
    ConstraintLayout mClPicWrapper;
    @BindView(R.id.cl_audio_wrapper)
    ConstraintLayout mClAudioWrapper;
    @BindView(R.id.cl_video_wrapper)
    ConstraintLayout mClVideoWrapper;
    @BindView(R.id.cl_file_wrapper)
    ConstraintLayout mClFileWrapper;
    @BindView(R.id.rv_pics)
    RecyclerView mRvPics;
    @BindView(R.id.btn_audio_play)
    Button mBtnAudioPlay;
    @BindView(R.id.tv_audio_progress)
    TextView mTvProgress;
    @BindView(R.id.tv_audio_duration)
    TextView mTvAudioDuration;
    @BindView(R.id.tv_file_name)
    TextView mTvFileName;
    @BindView(R.id.tv_file_size)
    TextView mTvFileSize;
    @BindView(R.id.tv_calendar)
    TextView mTvCalendar;
    @BindView(R.id.cl_empty)
    ConstraintLayout mClEmpty;
    @BindView(R.id.video)
    VideoView mVideo;
    @BindView(R.id.cl_check_in_content)
    ConstraintLayout mCheckInContent;
    @BindView(R.id.tv_del)
    TextView mTvDel;
    /**
     * Sent as checkInId with every calendar and record request; when it is empty, both of those
     * requests return before sending.
     */
    private String mCheckInId;
    private int mCheckInType;
    /**
     * The adapter is built on this same list, so the calendar callback clears and refills it in
     * place and then calls notifyDataSetChanged instead of swapping lists.
     */
    private List<CheckInDateBean> mCheckInDateList = new ArrayList<>(7);
    private CheckInDateAdapter mCheckInDateAdapter = new CheckInDateAdapter(mCheckInDateList);
    /**
     * Sunday and Saturday of the week on screen. The arrow buttons move both by one week together,
     * and calendar replies are checked against mWeekStart to drop stale ones.
     */
    private Calendar mWeekStart;
    private Calendar mWeekEnd;
    private String mStudentId;
    /**
     * First entry of the last non-empty day record. Delete, audio play and download all act on it,
     * and it keeps an earlier day's value when a later day comes back empty.
     */
    private CheckInRankBean mCheckInRankBean;
    private MediaPlayer mMediaPlayer;
    /**
     * Set only after playback starts in playAudio's prepared listener, and cleared by stop,
     * release or a player error; mIsPause marks a pause within that playback, and the play button
     * uses both flags to choose between start, resume and pause.
     */
    private boolean mIsPlaying = false;
    private boolean mIsPause = false;
    /**
     * Bound to the main looper so the progress runnable can update views.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * These yyyy-MM-dd strings serve both as request parameters and as keys compared with statDate
     * in calendar replies.
     */
    private static final SimpleDateFormat FORMATTER = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());

    @Override
    protected int getLayoutId() {
        return R.layout.activity_check_in_works;
    }

    @Override
    protected void initViewAndData() {
        Intent intent = getIntent();

        mCheckInId = intent.getStringExtra("checkInId");
        // Defaults to 1 when absent; the record callback only switches the media wrappers for
        // types 2 to 5.
        mCheckInType = intent.getIntExtra("checkInType", 1);
        mStudentId = intent.getStringExtra("studentId");
        String title = intent.getStringExtra("title");
        mLtTitleBar.setTitle(title);

        // Seven columns, so the seven beans built for a week fill exactly one row.
        mRvCalendar.setLayoutManager(new GridLayoutManager(this, 7));
        mRvCalendar.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRvCalendar.setAdapter(mCheckInDateAdapter);
        // Marks only the tapped position as selected and loads that day's record; if position
        // matches no index, statDate stays empty and is still sent.
        mCheckInDateAdapter.setOnItemSelectListener(position -> {
            String statDate = "";
            for (int i = 0; i < mCheckInDateList.size(); i++) {
                boolean isSelected = false;
                if (i == position) {
                    isSelected = true;
                    statDate = mCheckInDateList.get(i).getStatDate();
                }
                mCheckInDateList.get(i).setSelected(isSelected);
            }

            //刷新列表
            mCheckInDateAdapter.notifyDataSetChanged();
            //请求每日详情
            requestCheckInRank(mCheckInId, statDate, mStudentId);
        });

        //获取当天日期
        Calendar calendar = Calendar.getInstance();
        // With Sunday as the first day, setting DAY_OF_WEEK below stays inside the current week:
        // for a Wednesday, the start moves back three days and the end moves forward three days.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Clones keep the week bounds apart from each other and from calendar, which still holds
        // today for the record request.
        mWeekStart = (Calendar) calendar.clone();

        mWeekStart.set(Calendar.DAY_OF_WEEK, Calendar.SUNDAY);
        mWeekEnd = (Calendar) calendar.clone();
        mWeekEnd.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);

        //请求本周的打卡详情
        String startTime = FORMATTER.format(mWeekStart.getTime());
        String endTime = FORMATTER.format(mWeekEnd.getTime());
        requestCheckInCalendar(mCheckInId, startTime, endTime);

        setMonthAndDay();

        //默认选择当天
        String today = FORMATTER.format(calendar.getTime());
        // No grid bean is marked selected here; today's record is loaded directly, and the grid
        // itself is built only when the calendar reply arrives.
        requestCheckInRank(mCheckInId, today, mStudentId);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stopping and releasing clears both playback flags, so after the user returns, the play
        // button starts a new player through playAudio. The video view is not touched here.
        stopPlay();
        releasePlayer();
    }

    /**
     * Does nothing for a null context. The extra keys here must match the ones read in
     * initViewAndData.
     */
    public static void start(Context context, String id, int type, String studentId, String title) {
        if (null == context) {
            return;
        }
        Intent intent = new Intent(context, CheckInWorksActivity.class);
        intent.putExtra("checkInId", id);
        intent.putExtra("checkInType", type);
        intent.putExtra("studentId", studentId);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Each branch tests its own view id, so only one branch runs per click.
     */
    @OnClick({R.id.btn_calendar_left, R.id.btn_calendar_right, R.id.tv_del, R.id.btn_audio_play, R.id.btn_file_download})
    public void onClick(View view) {
        if (view.getId() == R.id.btn_calendar_left) {
            //切换上一周
            mWeekStart.add(Calendar.WEEK_OF_YEAR, -1);
            mWeekEnd.add(Calendar.WEEK_OF_YEAR, -1);

            // The month label follows mWeekStart, so it changes only when the Sunday falls in a
            // new month.
            requestCheckInCalendar(mCheckInId, FORMATTER.format(mWeekStart.getTime()), FORMATTER.format(mWeekEnd.getTime()));
            setMonthAndDay();
        }

        if (view.getId() == R.id.btn_calendar_right) {
            //切换下一周
            mWeekStart.add(Calendar.WEEK_OF_YEAR, 1);
            mWeekEnd.add(Calendar.WEEK_OF_YEAR, 1);

            requestCheckInCalendar(mCheckInId, FORMATTER.format(mWeekStart.getTime()), FORMATTER.format(mWeekEnd.getTime()));
            setMonthAndDay();
        }

        if (view.getId() == R.id.tv_del) {
            // Nothing can be deleted until a day record has been loaded.
            if (null == mCheckInRankBean) {
                return;
            }
            //删除
            requestCheckInDelete(mCheckInRankBean.getId());
        }

        if (view.getId() == R.id.btn_audio_play) {
            if (null == mCheckInRankBean) {
                return;
            }
            List<String> files = mCheckInRankBean.getFiles();
            if (files == null || files.isEmpty()) {
                return;
            }
            // When not playing (first press, after completion, after onPause or after an error), a
            // fresh player is created for the first file; otherwise the press toggles between
            // pause and resume and swaps the icon.
            if (!mIsPlaying) {
                playAudio(files.get(0));
                return;
            }
            if (mIsPause) {
                resume();
                mBtnAudioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_pause);
            } else {
                pause();
                mBtnAudioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
            }
        }

        if (view.getId() == R.id.btn_file_download) {
            // Request code 101 links this request to the check in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                //请求权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
            } else {
                download();
            }
        }
    }

    /**
     * Downloads only when the result is for request 101 and the first permission was granted; a
     * denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限请求成功，执行相应的操作
        if (101 == requestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //执行下载
            download();
        }
    }

    /**
     * Labels the strip with the year and month of its Sunday, so a week running from the 29th of
     * one month to the 4th of the next shows the earlier month. MONTH is zero-based, hence the
     * plus one.
     */
    private void setMonthAndDay() {
        int year = mWeekStart.get(Calendar.YEAR);
        int month = mWeekStart.get(Calendar.MONTH) + 1;

        mTvCalendar.setText(String.format(Locale.getDefault(), "%d年%d月", year, month));
    }

    private void requestCheckInDelete(String id) {
        PostRequest request = ApiService.post("chat/check-in/delete")
                .addParam("id", id);
        // The return value of each enqueued request is stored in mRequestTags.
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<String>, String>() {

            @Override
            protected void onApiSuccess(String response) {
                // Each callback returns early once isContextInvalid reports true, so no views are
                // touched after that.
                if (isContextInvalid()) {
                    return;
                }
                //重新请求状态
                String startTime = FORMATTER.format(mWeekStart.getTime());
                String endTime = FORMATTER.format(mWeekEnd.getTime());
                requestCheckInCalendar(mCheckInId, startTime, endTime);

                setMonthAndDay();

                //使用当天日期
                Calendar calendar = Calendar.getInstance();
                //默认选择当天
                String today = FORMATTER.format(calendar.getTime());
                // Reloads today's record, not the day that was selected in the grid.
                requestCheckInRank(mCheckInId, today, mStudentId);

                //通知刷新打卡列表
                LiveEventBus.get("checkInRefresh", String.class).post("");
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
        }));
    }

    /**
     * 获取打卡日历信息（一周）
     */
    public void requestCheckInCalendar(String id, String start, String end) {
        Log.d(TAG, "checkInId:" + id);

        // A null or empty id ends the call after a log line, and no request is sent.
        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "null checkInId");
            return;
        }

        PostRequest request = ApiService.post("chat/check-in/calendar-info")
                .addParam("checkInId", id);

        request.addParam("startDate", start);
        request.addParam("endDate", end);
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<List<CheckInDateBean>>, List<CheckInDateBean>>() {

            @Override
            protected void onApiSuccess(List<CheckInDateBean> response) {
                if (isContextInvalid()) {
                    return;
                }
                // A reply for a week that is no longer shown is ignored.
                if (!start.equals(FORMATTER.format(mWeekStart.getTime()))) {
                    return;
                }
                // A null response is treated as an empty one, so the grid still shows the
                // current week's days, all without flags.
                if (null == response) {
                    response = new ArrayList<>();
                }
                // Rebuilds all seven days from mWeekStart with both flags false, so days the
                // server leaves out still appear.
                mCheckInDateList.clear();
                Calendar temp = (Calendar) mWeekStart.clone();
                // Starting from a Sunday, i running from 0 to 6 gives Sunday through Saturday,
                // since temp advances one date per step.
                for (int i = 0; i < 7; i++) {
                    String date = FORMATTER.format(temp.getTime());
                    CheckInDateBean checkInDateBean = new CheckInDateBean();
                    checkInDateBean.setCheckIn(false);
                    checkInDateBean.setNeedCheckIn(false);
                    checkInDateBean.setStatDate(date);
                    mCheckInDateList.add(checkInDateBean);
                    temp.add(Calendar.DATE, 1);
                }

                // Copies the flags onto each day whose statDate equals that of a reply entry; if
                // several entries share a date, the last one wins. Selection from the previous
                // list is not carried over.
                for (CheckInDateBean check : mCheckInDateList) {
                    for (CheckInDateBean date : response) {
                        if (check.getStatDate().equals(date.getStatDate())) {
                            check.setNeedCheckIn(date.isNeedCheckIn());
                            check.setCheckIn(date.isCheckIn());
                        }
                    }
                }

                mCheckInDateAdapter.notifyDataSetChanged();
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
        }));
    }


    /**
     * 获取指定每日排名列表
     */
    public void requestCheckInRank(String id, String startTime, String studentId) {
        Log.d(TAG, "checkInId:" + id);

        if (TextUtils.isEmpty(id)) {
            Log.e(TAG, "null checkInId");
            return;
        }

        PostRequest request = ApiService.post("chat/check-in/day-record-info")
                .addParam("checkInId", id);

        // statDate is a single yyyy-MM-dd day; studentId is passed exactly as the intent carried
        // it.
        request.addParam("statDate", startTime);
        request.addParam("studentId", studentId);
        mRequestTags.add(request.enqueue(new ApiCallback<ApiResponse<CheckInDayRecordBean>, CheckInDayRecordBean>() {

            @Override
            protected void onApiSuccess(CheckInDayRecordBean response) {
                if (isContextInvalid()) {
                    return;
                }
                // An absent or empty rank list shows the empty panel and hides the content, and
                // mCheckInRankBean keeps its previous value.
                if (null == response || response.getRankList() == null || response.getRankList().isEmpty()) {
                    mClEmpty.setVisibility(View.VISIBLE);
                    mCheckInContent.setVisibility(View.GONE);
                    return;
                }
                mClEmpty.setVisibility(View.GONE);
                mCheckInContent.setVisibility(View.VISIBLE);
                // Only the first rank entry is shown.
                mCheckInRankBean = response.getRankList().get(0);
                GlideUtil.loadCircle(CheckInWorksActivity.this, mCheckInRankBean.getHeadUrl(), mIvAvatar, R.drawable.ic_default_header);
                mTvTitle.setText(mCheckInRankBean.getStudentName());
                mTvSubmitTime.setText(mCheckInRankBean.getAddTime() + "提交");
                mTvContentDescr.setText(mCheckInRankBean.getContent());
                // 图片
                if (mCheckInType == 3) {
                    mClPicWrapper.setVisibility(View.VISIBLE);
                    mClAudioWrapper.setVisibility(View.GONE);
                    mClVideoWrapper.setVisibility(View.GONE);
                    mClFileWrapper.setVisibility(View.GONE);

                    // The divider is added only once, because this branch runs again for every day
                    // that loads.
                    int space = AutoSizeUtils.dp2px(CheckInWorksActivity.this, 5f);
                    if (mRvPics.getItemDecorationCount() == 0) {
                        mRvPics.addItemDecoration(new LinearRecycleViewDivider(LinearLayout.VERTICAL, space));
                    }
                    mRvPics.setLayoutManager(new LinearLayoutManager(CheckInWorksActivity.this, LinearLayoutManager.VERTICAL, false));

                    // A new adapter on each load replaces the previous day's pictures.
                    CheckInPicsAdapter checkInPicsAdapter = new CheckInPicsAdapter(CheckInWorksActivity.this, mCheckInRankBean.getFiles());
                    mRvPics.setAdapter(checkInPicsAdapter);
                }

                // 音频
                if (mCheckInType == 4) {
                    mClPicWrapper.setVisibility(View.GONE);
                    mClAudioWrapper.setVisibility(View.VISIBLE);
                    mClVideoWrapper.setVisibility(View.GONE);
                    mClFileWrapper.setVisibility(View.GONE);

                    List<String> files = mCheckInRankBean.getFiles();
                    if (files == null || files.isEmpty()) {
                        return;
                    }
                    // Any earlier player is released before one is prepared for this day's first
                    // file. This player is prepared only to read the duration; mIsPlaying stays
                    // false, so the play button later replaces it through playAudio.
                    try {
                        releasePlayer();
                        mMediaPlayer = new MediaPlayer();
                        mMediaPlayer.setDataSource(files.get(0));
                        mMediaPlayer.prepareAsync();

                        mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                            // The duration in ms is rounded to whole seconds: 125400 ms gives 125
                            // s, shown as 02:05.
                            int duration = Math.round((float) mMediaPlayer.getDuration() / 1000);
                            int min = duration / 60;
                            int sec = duration % 60;

                            mTvAudioDuration.setText(new StringBuilder().append(min < 10 ? "0" : "").append(min).append(":").append(sec < 10 ? "0" : "").append(sec).toString());
                        });

                        mTvProgress.setText("00:00");
                    } catch (IOException e) {
                        // An IOException from setDataSource is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
                // 视频
                if (mCheckInType == 2) {
                    mClPicWrapper.setVisibility(View.GONE);
                    mClAudioWrapper.setVisibility(View.GONE);
                    mClVideoWrapper.setVisibility(View.VISIBLE);
                    mClFileWrapper.setVisibility(View.GONE);

                    // With no files, the wrapper stays visible but no path is set.
                    if (mCheckInRankBean.getFiles() == null || mCheckInRankBean.getFiles().isEmpty()) {
                        return;
                    }
                    String videoPath = mCheckInRankBean.getFiles().get(0);
                    mVideo.setVideoPath(videoPath);
                    MediaController mediaController = new MediaController(CheckInWorksActivity.this);
                    mediaController.setAnchorView(mVideo);
                    mVideo.setMediaController(mediaController);
                    // The video starts playing as soon as the record loads.
                    mVideo.start();
                }
                // 文件
                if (mCheckInType == 5) {
                    mClPicWrapper.setVisibility(View.GONE);
                    mClAudioWrapper.setVisibility(View.GONE);
                    mClVideoWrapper.setVisibility(View.GONE);
                    mClFileWrapper.setVisibility(View.VISIBLE);

                    if (mCheckInRankBean.getFiles() == null || mCheckInRankBean.getFiles().isEmpty()) {
                        return;
                    }
                    String url = mCheckInRankBean.getFiles().get(0);
                    // The text after the last slash is the file name; with no slash, lastIndexOf
                    // gives -1 and the whole URL is used.
                    String fileName = url.substring(url.lastIndexOf("/") + 1);
                    mTvFileName.setText(fileName);

                    // The size label is filled in later by an asynchronous request.
                    getSize(url);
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
        }));
    }

    /**
     * Posts a runnable at once, and the runnable reposts itself every 1000 ms while mIsPlaying is
     * true. Once stop, release or an error clears the flag, the next run neither updates nor
     * reposts. A pause keeps mIsPlaying true, so the loop keeps redisplaying the held position.
     */
    private void startTimer() {
        // 开始定时更新播放进度
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mIsPlaying) {
                    // The position in ms is rounded to seconds and formatted as mm:ss, the same
                    // way as the duration label.
                    int currentPosition = Math.round((float) mMediaPlayer.getCurrentPosition() / 1000);

                    int min = currentPosition / 60;
                    int sec = currentPosition % 60;

                    mTvProgress.setText(new StringBuilder().append(min < 10 ? "0" : "").append(min).append(":").append(sec < 10 ? "0" : "").append(sec).toString());
                    mHandler.postDelayed(this, 1000); // 更新进度的频率，这里每秒钟更新一次
                }
            }
        });
    }

    /**
     * Tears down any current player first, so only one exists at a time. Playback, the playing
     * flag, the pause icon, the duration label and the timer all wait for the prepared callback.
     */
    private void playAudio(String url) {
        stopPlay();
        releasePlayer();

        mMediaPlayer = new MediaPlayer();
        try {
            mMediaPlayer.setDataSource(url);
            mMediaPlayer.prepareAsync();
            mMediaPlayer.setOnPreparedListener(mediaPlayer -> {
                mediaPlayer.start();

                mIsPlaying = true;
                mBtnAudioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_pause);

                int duration = Math.round((float) mMediaPlayer.getDuration() / 1000);
                int min = duration / 60;
                int sec = duration % 60;

                mTvAudioDuration.setText(new StringBuilder().append(min < 10 ? "0" : "").append(min).append(":").append(sec < 10 ? "0" : "").append(sec).toString());

                startTimer();
            });
            // On completion, stopPlay clears mIsPlaying, which ends the timer loop and makes the
            // next press start over.
            mMediaPlayer.setOnCompletionListener(mediaPlayer -> {
                mBtnAudioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
                stopPlay();
            });
            mMediaPlayer.setOnErrorListener((mediaPlayer, what, extra) -> {
                // 播放失败后的处理，这里只是简单地释放资源
                releasePlayer();
                mIsPlaying = false;
                mBtnAudioPlay.setBackgroundResource(R.drawable.ic_check_in_work_audio_play);
                return true; // 返回true表示已处理错误
            });
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * stop followed by reset returns the player to its idle state but keeps the object; mIsPause
     * is left unchanged.
     */
    private void stopPlay() {
        if (null != mMediaPlayer) {
            mMediaPlayer.stop();
            mMediaPlayer.reset();
            mIsPlaying = false;
        }
    }

    /**
     * Leaves mIsPlaying true, so the button keeps toggling between pause and resume.
     */
    private void pause() {
        if (null != mMediaPlayer) {
            mMediaPlayer.pause();
            mIsPause = true;
        }
    }

    private void resume() {
        if (null != mMediaPlayer) {
            mMediaPlayer.start();
            mIsPause = false;
        }
    }

    /**
     * Clears both flags even when there is no player, so the next press always goes through
     * playAudio.
     */
    private void releasePlayer() {
        if (null != mMediaPlayer) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        mIsPlaying = false;
        mIsPause = false;
    }

    /**
     * Downloads the first file of the shown record, names it by the text after the last slash, and
     * shows a toast when DownloadUtil reports a result.
     */
    private void download() {
        if (null == mCheckInRankBean) {
            return;
        }
        if (mCheckInRankBean.getFiles() == null || mCheckInRankBean.getFiles().isEmpty()) {
            return;
        }
        String url = mCheckInRankBean.getFiles().get(0);
        String fileName = url.substring(url.lastIndexOf("/") + 1);

        DownloadUtil.asyncDownload(this, url, fileName, result -> showToast("下载完成"));
    }

    /**
     * Sends a GET for the URL on the io scheduler and reads the Content-Length header. Only an
     * HTTP 200 emits a value; other codes emit nothing, and an IOException is only printed. The
     * label is set on the main thread.
     */
    private void getSize(String url) {
        Observable.create((ObservableOnSubscribe<Long>) e -> {
            // 创建 OkHttpClient 实例
            OkHttpClient client = new OkHttpClient.Builder().build();
            // 构建 GET 请求
            Request request = new Request.Builder()
                    .url(url)
                    .build();

            // 同步执行请求（在 io 线程中）
            try (Response response = client.newCall(request).execute()) {

                if (HttpURLConnection.HTTP_OK == response.code()) {
                    // The header value is parsed as a byte count.
                    long contentLength = Long.parseLong(response.header("Content-Length"));
                    response.close();

                    e.onNext(contentLength);
                    e.onComplete();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(contentLength -> {
                    // The extension is the text after the last dot; with no dot, the whole URL is
                    // used.
                    String type = url.substring(url.lastIndexOf(".") + 1);
                    float sizeKb = contentLength / 1024f;
                    String sizeOrigin;
                    // For example, 1536000 bytes is 1500 Kb, which is not below 1024, so it shows
                    // as 1.46MB; 512000 bytes shows as 500.00Kb. String.format here uses the
                    // default locale.
                    if (sizeKb < 1024) {
                        sizeOrigin = String.format("%.2fKb", sizeKb);
                    } else {
                        sizeOrigin = String.format("%.2fMB", sizeKb / 1024);
                    }

                    mTvFileSize.setText(new StringBuilder().append(type).append(" · ").append(sizeOrigin).toString());
                }, Throwable::printStackTrace);
    }
}
