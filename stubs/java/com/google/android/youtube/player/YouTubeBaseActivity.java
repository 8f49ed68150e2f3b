package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's base activity (there is no YouTube service here): a plain
 * activity that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
