/*
 * Adapts Android's MediaPlayer to the video view's AbstractPlayer interface. initPlayer must run
 * first: it builds the MediaPlayer and connects its prepared, completion, error, info and size
 * callbacks to mPlayerEventListener. Every other method then calls straight through to that
 * instance. A failure in setting the source or preparing is passed to onError instead of being
 * thrown.
 */
package com.torrono.mobile.zjt.widget.video;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.media.PlaybackParams;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.dueeeke.videoplayer.player.AbstractPlayer;

import java.io.IOException;

/**
 * The video view's engine on Android's own MediaPlayer: every call hands on to it, and its
 * callbacks go to the bound view. A source that cannot be set reports an error.
 */
public class AndroidMediaPlayer extends AbstractPlayer {

    /**
     * Application context, so holding it for the player's lifetime keeps no Activity alive;
     * setDataSource passes it to resolve the Uri.
     */
    private final Context mAppContext;
    /**
     * Null until initPlayer runs, and every method except initPlayer dereferences it, so calling
     * any of them earlier throws NullPointerException.
     */
    private MediaPlayer mMediaPlayer;

    public AndroidMediaPlayer(Context context) {
        mAppContext = context.getApplicationContext();
    }

    @Override
    public void initPlayer() {
        // Calling initPlayer again frees the old player's resources before the new one replaces
        // it.
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE).build());
        mMediaPlayer.setOnPreparedListener(mp -> mPlayerEventListener.onPrepared());
        mMediaPlayer.setOnCompletionListener(mp -> mPlayerEventListener.onCompletion());
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        mMediaPlayer.setOnErrorListener((mp, what, extra) -> {
            mPlayerEventListener.onError();
            return true;
        });
        mMediaPlayer.setOnInfoListener((mp, what, extra) -> {
            mPlayerEventListener.onInfo(what, extra);
            return true;
        });
        mMediaPlayer.setOnVideoSizeChangedListener((mp, width, height) ->
                mPlayerEventListener.onVideoSizeChanged(width, height));
    }

    @Override
    public void setDataSource(String path) {
        try {
            // The path is parsed as a Uri. A malformed or unsupported source reaches the view as
            // onError instead of an exception in the caller.
            mMediaPlayer.setDataSource(mAppContext, android.net.Uri.parse(path));
        } catch (IOException | RuntimeException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void start() {
        mMediaPlayer.start();
    }

    @Override
    public void pause() {
        mMediaPlayer.pause();
    }

    @Override
    public void stop() {
        mMediaPlayer.stop();
    }

    @Override
    public void prepareAsync() {
        try {
            // prepareAsync throws IllegalStateException when the player is not in a state that
            // allows preparing, and that is reported as onError. Success arrives later through
            // onPrepared.
            mMediaPlayer.prepareAsync();
        } catch (IllegalStateException e) {
            mPlayerEventListener.onError();
        }
    }

    @Override
    public void reset() {
        mMediaPlayer.reset();
    }

    @Override
    public boolean isPlaying() {
        return mMediaPlayer.isPlaying();
    }

    @Override
    public void seekTo(long time) {
        mMediaPlayer.seekTo((int) time);
    }

    @Override
    public void release() {
        mMediaPlayer.release();
    }

    @Override
    public long getCurrentPosition() {
        return mMediaPlayer.getCurrentPosition();
    }

    @Override
    public long getDuration() {
        return mMediaPlayer.getDuration();
    }

    @Override
    public void setSurface(Surface surface) {
        mMediaPlayer.setSurface(surface);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        mMediaPlayer.setDisplay(holder);
    }

    @Override
    public void setVolume(int v1, int v2) {
        mMediaPlayer.setVolume(v1, v2);
    }

    @Override
    public void setLooping(boolean isLooping) {
        mMediaPlayer.setLooping(isLooping);
    }

    /**
     * Nothing here can be set on this engine, so these calls are accepted and ignored.
     */
    @Override
    public void setEnableMediaCodec(boolean isEnable) {
    }

    @Override
    public void setOptions() {
    }

    @Override
    public void setSpeed(float speed) {
        mMediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
    }

    /**
     * No network speed is measured, so 0 is always returned.
     */
    @Override
    public long getTcpSpeed() {
        return 0;
    }
}
