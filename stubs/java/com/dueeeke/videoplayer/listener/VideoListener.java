// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): what a screen hears from the video view.
package com.dueeeke.videoplayer.listener;

/**
 * Called by IjkVideoView on the main thread as playback moves on.
 */
public interface VideoListener {

    /** The source is prepared; playback starts right after. */
    void onPrepared();

    /** Playback was paused. */
    void onVideoPaused();

    /** Playback started: after preparing, and again on each resume after a pause. */
    void onVideoStarted();

    /** Playback reached the end. */
    void onComplete();

    /** The player failed. */
    void onError();

    /** An info event of the player (MediaPlayer.MEDIA_INFO_*). */
    void onInfo(int what, int extra);
}
