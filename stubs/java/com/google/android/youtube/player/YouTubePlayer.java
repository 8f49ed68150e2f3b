/*
 * Only cueVideo is declared here, of the real player's many controls.
 */
package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's player (there is no YouTube service here).
 */
public interface YouTubePlayer {

    /**
     * Cues the video with this id.
     */
    void cueVideo(String videoId);

    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
