/*
 * Sends the player to this app's page in the store, looked up by its own package name, and then
 * closes the screen.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

/**
 * Opened when the server asks for a newer version (209); leads to the app's store page.
 */
public class UpdateVersionActivity extends Activity {

    public void listenerUpdateUpdateVersionActivity(View view) {
        SoundPlayer.playSecond();
        // The market: scheme is tried first. Where no installed app handles it, startActivity
        // throws ActivityNotFoundException, and the same page is opened over https by whichever
        // app handles web links.
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
        // Reached after either intent has started, so going back from the store does not land on
        // this screen again.
        finish();
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_version);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
