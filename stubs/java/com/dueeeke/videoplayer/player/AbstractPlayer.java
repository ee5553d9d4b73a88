// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the base of a player engine.
package com.dueeeke.videoplayer.player;

import android.view.Surface;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.listener.PlayerEventListener;

/**
 * A player engine the video view drives; it reports back to the listener bound with
 * {@link #bindVideoView}. Positions and durations are in milliseconds.
 */
public abstract class AbstractPlayer {

    protected PlayerEventListener mPlayerEventListener;

    public abstract void initPlayer();

    public abstract void setDataSource(String path);

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract boolean isPlaying();

    public abstract void seekTo(long time);

    public abstract void release();

    public abstract long getCurrentPosition();

    public abstract long getDuration();

    public abstract void setSurface(Surface surface);

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setVolume(int v1, int v2);

    public abstract void setLooping(boolean isLooping);

    public abstract void setEnableMediaCodec(boolean isEnable);

    public abstract void setOptions();

    public abstract void setSpeed(float speed);

    public abstract long getTcpSpeed();

    public void bindVideoView(PlayerEventListener playerEventListener) {
        mPlayerEventListener = playerEventListener;
    }
}
