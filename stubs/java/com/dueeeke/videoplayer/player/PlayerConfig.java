// Stand-in for DKVideoPlayer (com.dueeeke.videoplayer): the settings of a video view.
package com.dueeeke.videoplayer.player;

/**
 * Which player engine a video view uses.
 */
public class PlayerConfig {

    final AbstractPlayer mAbstractPlayer;

    private PlayerConfig(Builder builder) {
        mAbstractPlayer = builder.mAbstractPlayer;
    }

    public static class Builder {

        private AbstractPlayer mAbstractPlayer;

        /** The engine to play with. */
        public Builder setCustomMediaPlayer(AbstractPlayer abstractPlayer) {
            mAbstractPlayer = abstractPlayer;
            return this;
        }

        public PlayerConfig build() {
            return new PlayerConfig(this);
        }
    }
}
