// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): how a player engine reports to the video view.
package com.dueeeke.videoplayer.listener;

/**
 * Events a player engine (AbstractPlayer) reports to the view it is bound to.
 */
public interface PlayerEventListener {

    void onError();

    void onCompletion();

    void onInfo(int what, int extra);

    void onPrepared();

    void onVideoSizeChanged(int width, int height);
}
