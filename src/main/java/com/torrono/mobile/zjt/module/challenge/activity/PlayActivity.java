/*
 * Plays a course video in a frame sized to the screen width and reports how many seconds were
 * spent watching it. start passes a url and a resource id. initViewAndData sizes the frame and
 * sets up the player and its controller; when both extras are non-empty, it asks the server to
 * turn the url into a playable one, which startPlay then loads. While playback runs, runnableNum
 * adds one to mTimer each second, and the player's pause, start and complete callbacks stop or
 * restart it. onPause pauses playback, onStop posts the counted seconds to the study record
 * endpoint and resets the counter, and onDestroy releases the player and cancels the counter.
 */
package com.torrono.mobile.zjt.module.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dueeeke.videoplayer.listener.VideoListener;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.dueeeke.videoplayer.player.PlayerConfig;
import com.dueeeke.videoplayer.util.WindowUtil;
import com.torrono.libnetwork.ApiResponse;
import com.torrono.libnetwork.ApiService;
import com.torrono.mobile.zjt.R;
import com.torrono.mobile.zjt.base.BaseActivity;
import com.torrono.mobile.zjt.common.BaseConfig;
import com.torrono.mobile.zjt.net.ApiCallback;
import com.torrono.mobile.zjt.widget.video.AndroidMediaPlayer;
import com.torrono.mobile.zjt.widget.video.CourseVideoController;

public class PlayActivity extends BaseActivity {
    @BindView(R.id.ijk_player)
    IjkVideoView mIjkPlayer;
    @BindView(R.id.layout_player)
    FrameLayout mLayoutPlayer;
    @BindView(R.id.btn_exit)
    ImageView mBtnExit;

    private String mResourceId;
    private CourseVideoController mVideoController;
    /**
     * Back button inside the video controller, taken from it in initPlayer; initListener uses it,
     * so initPlayer must run first.
     */
    private ImageView mBackBtn;

    /**
     * Seconds counted while runnableNum is scheduled. Counting starts in onVideoStarted and ends
     * when the handler's callbacks are removed in onVideoPaused, onComplete or onDestroy.
     */
    private int mTimer;
    /**
     * A Handler created without a looper uses the thread that builds the activity, so runnableNum
     * and mTimer are only touched on that thread.
     */
    private final Handler mHandler = new Handler();
    private final Runnable runnableNum = new Runnable() {
        @Override
        public void run() {
            mTimer++;
            // Reposts itself every 1000 ms until the handler's callbacks are removed.
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Returns without doing anything for a null context. Empty or missing extras are accepted
     * here, but they stop initViewAndData from requesting playback.
     */
    public static void start(Context context, String url, String resourceId) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, PlayActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("resourceId", resourceId);
        context.startActivity(intent);
    }

    /**
     * Makes the status bar transparent and lays content out beneath it. From API 23 the icons turn
     * dark when isDarkFont is true, and from API 28 content may extend into the display cutout; on
     * API 19 and 20 the translucent status flag is used instead.
     */
    private void setImmersiveStatusBar(boolean isDarkFont) {
        Window window = getWindow();
        View decorView = window.getDecorView();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(Color.TRANSPARENT);
            // 注意这里需要用或的操作
            int visibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(visibility);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // The flags are set a second time with the light-status-bar flag added, so the
                // layout flags set above are kept.
                int systemUiFlag = isDarkFont ? (visibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) : visibility;
                decorView.setSystemUiVisibility(systemUiFlag);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                window.setAttributes(attributes);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected boolean isStatusBarDarkFont() {
        return false;
    }

    @Override
    protected boolean isNavigationBarDarkIcon() {
        return false;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play;
    }

    @Override
    protected void initViewAndData() {
        addTitleBarHeightToViewMarginTop(mBtnExit);

        ViewGroup.LayoutParams layoutParams = mLayoutPlayer.getLayoutParams();
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
        // The height keeps a 608:1080 ratio to the screen width: 1080 px wide gives 608 px, and
        // 720 px gives 405 px after integer division.
        layoutParams.height = outMetrics.widthPixels * 608 / 1080;
        mLayoutPlayer.setLayoutParams(layoutParams);

        // initPlayer must come before initListener, which reads the mBackBtn that initPlayer sets.
        initPlayer();
        initListener();
        String url = getIntent().getStringExtra("url");
        mResourceId = getIntent().getStringExtra("resourceId");
        // Both extras are required; if either is empty, nothing is requested and the player never
        // gets a url.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(mResourceId)) {
            decrypt(url);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        pausePlay();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Sends the seconds counted since the previous report.
        requestStudyAdd(mTimer);
        mTimer = 0;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mIjkPlayer != null) {
            mIjkPlayer.release();
        }
        if (mHandler != null && runnableNum != null) {
            // Removes every pending post, which ends the counter even if no pause or completion
            // callback arrived.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    @OnClick({R.id.btn_exit})
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.btn_exit) {
            finish();
        }
    }

    /**
     * Sends the stored url to the server and plays the url it returns. An empty reply and an error
     * show the same toast, and nothing is played.
     */
    private void decrypt(String url) {
        mRequestTags.add(
                ApiService.post("content/resource/get_decrypted_play_url")
                        .addParam("effectiveTime", 60)
                        .addParam("playUrl", url)
                        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                            @Override
                            protected void onApiSuccess(String data) {
                                if (TextUtils.isEmpty(data)) {
                                    showToast("出了点小状况，再重新试一下吧");
                                    return;
                                }
                                startPlay(data);
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");

                                showToast("出了点小状况，再重新试一下吧");
                            }
                        }));
    }

    private void initListener() {
        mIjkPlayer.setVideoListener(new VideoListener() {
            @Override
            public void onPrepared() {

            }

            @Override
            public void onVideoPaused() {
                // Stops the counter; onVideoStarted starts it again when playback resumes.
                mHandler.removeCallbacks(runnableNum);
            }

            @Override
            public void onVideoStarted() {
                // Called again on each resume: the counter is restarted, not run twice.
                mHandler.removeCallbacks(runnableNum);
                // Posting without a delay counts the first second as soon as playback starts.
                mHandler.post(runnableNum);
            }

            @Override
            public void onComplete() {
                // If playback ends in landscape, the activity returns to portrait and the player
                // leaves full screen.
                if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    WindowUtil.scanForActivity(mActivity).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    mIjkPlayer.stopFullScreen();
                }
                // Stops the counter; the seconds counted so far stay in mTimer until onStop
                // reports them.
                mHandler.removeCallbacksAndMessages(null);
            }

            @Override
            public void onError() {

            }

            @Override
            public void onInfo(int what, int extra) {

            }
        });

        // The controller's back button follows the same path as the system back key.
        mBackBtn.setOnClickListener(view -> onBackPressed());
    }

    private void initPlayer() {
        mVideoController = new CourseVideoController(this);
        mVideoController.hideStatusView();
        mBackBtn = mVideoController.getBackBtn();
        mIjkPlayer.setVideoController(mVideoController);
        mIjkPlayer.setPlayerConfig(new PlayerConfig.Builder().setCustomMediaPlayer(new AndroidMediaPlayer(this)).build());
    }

    @Override
    public void onBackPressed() {
        // In full screen, back first leaves full screen, or is refused with a toast while the
        // controller is locked; only outside full screen does it close the activity.
        if (mIjkPlayer.isFullScreen()) {
            // 如果已经锁定屏幕，则先解锁
            if (mVideoController.getIsLocked()) {
                showToast("请先解锁");
                return;
            }
            mVideoController.doStartStopFullScreen();
        } else {
            super.onBackPressed();
        }
    }

    private void startPlay(String url) {
        mIjkPlayer.setUrl(url);
        if (mIjkPlayer != null) {
            mIjkPlayer.start();
        }
    }

    private void pausePlay() {
        if (mIjkPlayer != null) {
            // Pauses only when playing, so a player that never started is left alone.
            if (mIjkPlayer.isPlaying()) {
                mIjkPlayer.pause();
            }
        }
    }

    /**
     * Reports studyDuration seconds for mResourceId along with the app version, channel and
     * platform from BaseConfig. The outcome is only logged, and onStop has already reset mTimer by
     * then.
     */
    private void requestStudyAdd(int studyDuration) {
        mRequestTags.add(
                ApiService.post("stu/resourceStudyRecord/add")
                        .addParam("appVersion", BaseConfig.VERSION_NAME)
                        .addParam("channel", BaseConfig.CHANNEL_CODE)
                        .addParam("platform", BaseConfig.PLATFORM)
                        .addParam("entry", "category")
                        .addParam("resourceId", mResourceId)
                        .addParam("studyDuration", studyDuration)
                        .enqueue(new ApiCallback<ApiResponse<String>, String>() {
                            @Override
                            protected void onApiSuccess(String data) {
                                Log.i(TAG, "onApiSuccess: " + data);
                            }

                            @Override
                            protected void onError(int code, String text) {
                                super.onError(code, text);
                                Log.d(TAG, "onError() called with: code = [" + code + "], text = [" + text + "]");
                            }
                        }));
    }
}
