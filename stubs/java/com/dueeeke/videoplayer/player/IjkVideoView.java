// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the video view, on the engine its PlayerConfig names.
package com.dueeeke.videoplayer.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.dueeeke.videoplayer.controller.BaseVideoController;
import com.dueeeke.videoplayer.controller.MediaPlayerControl;
import com.dueeeke.videoplayer.listener.PlayerEventListener;
import com.dueeeke.videoplayer.listener.VideoListener;

/**
 * Plays a url on the engine of its PlayerConfig, shown on a SurfaceView, with its controller on
 * top. start() prepares the url the first time (and after an error or release) and resumes a
 * paused or finished video; the video listener hears onVideoStarted each time playback starts,
 * the first time after preparing. Full screen here is a flag the controller shows; the controller
 * turns the screen.
 */
public class IjkVideoView extends FrameLayout implements MediaPlayerControl, PlayerEventListener {

    public static final int STATE_ERROR = -1;
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARING = 1;
    public static final int STATE_PREPARED = 2;
    public static final int STATE_PLAYING = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_PLAYBACK_COMPLETED = 5;
    public static final int PLAYER_NORMAL = 10;
    public static final int PLAYER_FULL_SCREEN = 11;

    private final SurfaceView mSurfaceView;
    private AbstractPlayer mMediaPlayer;
    private PlayerConfig mPlayerConfig;
    private BaseVideoController mVideoController;
    private VideoListener mVideoListener;
    private SurfaceHolder mSurfaceHolder;
    private String mUrl;
    private int mCurrentPlayState = STATE_IDLE;
    private boolean mIsFullScreen;

    public IjkVideoView(@NonNull Context context) {
        this(context, null);
    }

    public IjkVideoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = holder;
                if (mMediaPlayer != null) {
                    mMediaPlayer.setDisplay(holder);
                }
            }

            @Override
            public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
            }

            @Override
            public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
                mSurfaceHolder = null;
            }
        });
        addView(mSurfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setPlayerConfig(PlayerConfig playerConfig) {
        mPlayerConfig = playerConfig;
    }

    public void setVideoController(BaseVideoController controller) {
        if (mVideoController != null) {
            removeView(mVideoController);
        }
        mVideoController = controller;
        if (controller != null) {
            controller.setMediaPlayer(this);
            addView(controller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    public void setVideoListener(VideoListener listener) {
        mVideoListener = listener;
    }

    public void setUrl(String url) {
        mUrl = url;
    }

    /** The url set last (a test hook of this stand-in). */
    public String getUrl() {
        return mUrl;
    }

    public int getCurrentPlayState() {
        return mCurrentPlayState;
    }

    @Override
    public void start() {
        if (mCurrentPlayState == STATE_IDLE || mCurrentPlayState == STATE_ERROR) {
            startPrepare();
        } else if (mCurrentPlayState == STATE_PAUSED || mCurrentPlayState == STATE_PREPARED
                || mCurrentPlayState == STATE_PLAYBACK_COMPLETED) {
            startPlaying();
        }
    }

    private void startPrepare() {
        if (mUrl == null || mPlayerConfig == null || mPlayerConfig.mAbstractPlayer == null) {
            return;
        }
        mMediaPlayer = mPlayerConfig.mAbstractPlayer;
        mMediaPlayer.bindVideoView(this);
        mMediaPlayer.initPlayer();
        if (mSurfaceHolder != null) {
            mMediaPlayer.setDisplay(mSurfaceHolder);
        }
        mMediaPlayer.setDataSource(mUrl);
        if (mCurrentPlayState == STATE_ERROR) {
            return;
        }
        setPlayState(STATE_PREPARING);
        mMediaPlayer.prepareAsync();
    }

    private void startPlaying() {
        mMediaPlayer.start();
        setPlayState(STATE_PLAYING);
        if (mVideoListener != null) {
            mVideoListener.onVideoStarted();
        }
    }

    @Override
    public void pause() {
        if (mMediaPlayer != null && mCurrentPlayState == STATE_PLAYING) {
            mMediaPlayer.pause();
            setPlayState(STATE_PAUSED);
            if (mVideoListener != null) {
                mVideoListener.onVideoPaused();
            }
        }
    }

    public void release() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
        setPlayState(STATE_IDLE);
    }

    @Override
    public long getDuration() {
        return mMediaPlayer == null || mCurrentPlayState <= STATE_PREPARING ? 0 : mMediaPlayer.getDuration();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer == null || mCurrentPlayState <= STATE_PREPARING ? 0 : mMediaPlayer.getCurrentPosition();
    }

    @Override
    public void seekTo(long pos) {
        if (mMediaPlayer != null && mCurrentPlayState > STATE_PREPARING) {
            mMediaPlayer.seekTo(pos);
        }
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer != null && mCurrentPlayState == STATE_PLAYING && mMediaPlayer.isPlaying();
    }

    @Override
    public void startFullScreen() {
        mIsFullScreen = true;
        if (mVideoController != null) {
            mVideoController.setPlayerState(PLAYER_FULL_SCREEN);
        }
    }

    @Override
    public void stopFullScreen() {
        mIsFullScreen = false;
        if (mVideoController != null) {
            mVideoController.setPlayerState(PLAYER_NORMAL);
        }
    }

    @Override
    public boolean isFullScreen() {
        return mIsFullScreen;
    }

    @Override
    public void onPrepared() {
        setPlayState(STATE_PREPARED);
        if (mVideoListener != null) {
            mVideoListener.onPrepared();
        }
        startPlaying();
    }

    @Override
    public void onCompletion() {
        setPlayState(STATE_PLAYBACK_COMPLETED);
        if (mVideoListener != null) {
            mVideoListener.onComplete();
        }
    }

    @Override
    public void onError() {
        setPlayState(STATE_ERROR);
        if (mVideoListener != null) {
            mVideoListener.onError();
        }
    }

    @Override
    public void onInfo(int what, int extra) {
        if (mVideoListener != null) {
            mVideoListener.onInfo(what, extra);
        }
    }

    /**
     * In this stub the reported video size is ignored, so the picture keeps stretching over the
     * whole view; the library's video view instead resizes its render view to the video's width
     * and height.
     */
    @Override
    public void onVideoSizeChanged(int width, int height) {
    }

    private void setPlayState(int state) {
        mCurrentPlayState = state;
        if (mVideoController != null) {
            mVideoController.setPlayState(state);
        }
    }
}
