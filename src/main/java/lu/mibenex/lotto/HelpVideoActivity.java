/*
 * Shows a help video in an embedded YouTube player. onCreate sets the layout and starts the player
 * view's initialization, getPlayerProvider returns that same view to the base class, and on
 * success the video is cued.
 */
package lu.mibenex.lotto;

import android.os.Bundle;

import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

public class HelpVideoActivity extends YouTubePlayerActivity {

    @Override
    protected YouTubePlayer.Provider getPlayerProvider() {
        return (YouTubePlayerView) findViewById(R.id.youtube_view);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_video);
        ((YouTubePlayerView) findViewById(R.id.youtube_view)).initialize("YOUR_YOUTUBE_API_KEY", this);
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
        // A restored player keeps its earlier state, so the video is cued only on a fresh start;
        // cueVideo loads it without starting playback.
        if (!wasRestored) {
            // play the help video
            player.cueVideo("cW_uabFo3Ts");
        }
    }
}
