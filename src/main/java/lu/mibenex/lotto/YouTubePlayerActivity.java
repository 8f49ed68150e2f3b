/*
 * Serves as a base for activities hosting a YouTube player. On a user-recoverable initialization
 * failure it shows the library's error dialog with request code 1. When a result for that code
 * comes back, it initializes the subclass's provider again, with this activity as the listener.
 */
package lu.mibenex.lotto;

import android.content.Intent;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;

public abstract class YouTubePlayerActivity extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener {

    /**
     * The subclass returns the player view or fragment that should be initialized again.
     */
    protected abstract YouTubePlayer.Provider getPlayerProvider();

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this, 1).show();
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            // Retries whatever the resultCode, so a cancelled dialog also triggers a new
            // initialization attempt.
            getPlayerProvider().initialize("YOUR_YOUTUBE_API_KEY", this);
        }
    }

}
