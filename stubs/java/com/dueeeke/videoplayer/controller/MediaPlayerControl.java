// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): what a controller may ask of the video view.
package com.dueeeke.videoplayer.controller;

/**
 * The video view as its controller sees it. Times in milliseconds.
 */
public interface MediaPlayerControl {

    void start();

    void pause();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    boolean isPlaying();

    void startFullScreen();

    void stopFullScreen();

    boolean isFullScreen();
}
