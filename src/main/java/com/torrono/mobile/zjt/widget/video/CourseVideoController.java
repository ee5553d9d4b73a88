/*
 * Builds the lesson player's control bar from layout_course_video_controller around the inherited
 * lock flag mIsLocked. The lock button toggles the flag, and the play and full-screen buttons do
 * nothing while it is set. The view reports state back through setPlayState and setPlayerState,
 * which update the buttons' selected state and hide the lock outside full screen.
 */
package com.torrono.mobile.zjt.widget.video;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.player.IjkVideoView;
import com.torrono.mobile.zjt.R;

/**
 * The lesson video's controls: back, play/pause, full screen and a lock shown in full screen.
 * While locked only the lock answers taps. The screen handles back itself (getBackBtn).
 */
public class CourseVideoController extends BaseVideoController {

    private final ImageView mBackBtn;
    private final ImageView mPlayBtn;
    private final ImageView mLockBtn;

    public CourseVideoController(@NonNull Context context) {
        super(context);
        // The back button gets no listener here; the screen fetches it through getBackBtn and
        // attaches its own.
        mBackBtn = findViewById(R.id.iv_back);
        mPlayBtn = findViewById(R.id.iv_play);
        ImageView fullScreenBtn = findViewById(R.id.iv_full_screen);
        mLockBtn = findViewById(R.id.iv_lock);
        mPlayBtn.setOnClickListener(v -> {
            if (!mIsLocked) {
                doPauseResume();
            }
        });
        fullScreenBtn.setOnClickListener(v -> {
            if (!mIsLocked) {
                doStartStopFullScreen();
            }
        });
        mLockBtn.setOnClickListener(v -> {
            mIsLocked = !mIsLocked;
            // The selected state mirrors the flag, so the button can show whether the controls are
            // locked.
            mLockBtn.setSelected(mIsLocked);
        });
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_course_video_controller;
    }

    public ImageView getBackBtn() {
        return mBackBtn;
    }

    public boolean getIsLocked() {
        return mIsLocked;
    }

    @Override
    public void doStartStopFullScreen() {
        super.doStartStopFullScreen();
    }

    @Override
    public void setPlayState(int playState) {
        super.setPlayState(playState);
        // Selected only for STATE_PLAYING; any other state clears it.
        mPlayBtn.setSelected(playState == IjkVideoView.STATE_PLAYING);
    }

    @Override
    public void setPlayerState(int playerState) {
        super.setPlayerState(playerState);
        boolean fullScreen = playerState == IjkVideoView.PLAYER_FULL_SCREEN;
        mLockBtn.setVisibility(fullScreen ? View.VISIBLE : View.GONE);
        // Leaving full screen always unlocks. Otherwise the small player, where the lock button is
        // hidden and cannot be tapped, would keep ignoring play and full-screen taps.
        if (!fullScreen) {
            mIsLocked = false;
            mLockBtn.setSelected(false);
        }
    }
}
