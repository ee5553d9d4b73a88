// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the base of the controls drawn over a video view.
package com.dueeeke.videoplayer.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.dueeeke.videoplayer.util.WindowUtil;

/**
 * Controls over a video view: a subclass gives its layout; the view tells it the play state
 * (IjkVideoView.STATE_*) and the player state (IjkVideoView.PLAYER_*).
 */
public abstract class BaseVideoController extends FrameLayout {

    protected MediaPlayerControl mMediaPlayer;
    /** While locked the controls ignore taps and back does not leave full screen. */
    protected boolean mIsLocked;
    protected int mCurrentPlayState;
    protected int mCurrentPlayerState;

    public BaseVideoController(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(getLayoutId(), this);
    }

    protected abstract int getLayoutId();

    public void setMediaPlayer(MediaPlayerControl mediaPlayer) {
        mMediaPlayer = mediaPlayer;
    }

    public void setPlayState(int playState) {
        mCurrentPlayState = playState;
    }

    public void setPlayerState(int playerState) {
        mCurrentPlayerState = playerState;
    }

    /**
     * Hides the status panel (errors, network prompts); this stand-in has none.
     */
    public void hideStatusView() {
    }

    /**
     * Pauses when playing, plays otherwise.
     */
    protected void doPauseResume() {
        if (mMediaPlayer.isPlaying()) {
            mMediaPlayer.pause();
        } else {
            mMediaPlayer.start();
        }
    }

    /**
     * Leaves full screen (back to portrait) when in it, enters it (landscape) otherwise.
     */
    protected void doStartStopFullScreen() {
        Activity activity = WindowUtil.scanForActivity(getContext());
        if (mMediaPlayer.isFullScreen()) {
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            mMediaPlayer.stopFullScreen();
        } else {
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            mMediaPlayer.startFullScreen();
        }
    }
}
