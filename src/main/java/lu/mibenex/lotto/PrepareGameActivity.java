/*
 * Shows the lobby's player list before a game. The filter for its one broadcast action is built in
 * the constructor and the receiver in onCreate. The receiver is registered only between onResume
 * and onPause, and each broadcast reloads the adapter from GameCache.getPrepareGamePlayers().
 * onStop finishes the activity, so it never stays in the back stack once hidden.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class PrepareGameActivity
        extends Activity
{
    public static Activity instance;
    public BroadcastReceiver receiver;
    public IntentFilter filter;
    private PlayerListAdapter adapter;
    private RelativeLayout bannerLayout;

    public PrepareGameActivity()
    {
        // Built at construction, before onCreate; only this one action is matched.
        filter = new IntentFilter(Constants.getSecretKey() + "119");
        Logger.log("PrepareGameActivity CONSTRUCT ");
    }

    private void updateBanner()
    {
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerPrepareGameActivityRelativeLayout);
        if (AdManager.isAdsEnabled())
        {
            bannerLayout.setVisibility(View.VISIBLE);
        } else
        {
            bannerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * The receiver uses adapter, which onCreate creates right after this call and before onResume
     * registers the receiver.
     */
    private void createReceiver()
    {
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                // Each broadcast replaces the whole list from the cache, so a broadcast after a
                // pause still brings the list fully up to date.
                adapter.setPlayers(GameCache.getPrepareGamePlayers());
                adapter.notifyDataSetChanged();
                Logger.log("PrepareGameActivity BroadcastReceiver              notifyDataSetChanged ");
            }
        };
    }

    /**
     * Sends the leave-lobby message and clears the cached players before finishing, so the next
     * lobby starts empty.
     */
    @Override
    public void onBackPressed()
    {
        SoundPlayer.playSecond();
        Logger.log("PrepareGameActivity   onBackPressed and FINISH() ");
        new MessageSender().sendLeaveLobby();
        GameCache.clearPrepareGamePlayers();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepare_game);
        instance = this;
        Logger.log("                       PrepareGameActivity onCreate ");
        createReceiver();

        adapter = new PlayerListAdapter(this);
        ((ListView) findViewById(R.id.prepareGameListView)).setAdapter(adapter);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        updateBanner();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        Logger.log("PrepareGameActivity   onDestroy and FINISH() ");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        Logger.log("PrepareGameActivity   onPause and FINISH() ");
        // lobbyShown is true only between onResume and onPause, the same window in which the
        // receiver is registered.
        ChatActivity.lobbyShown = false;
        unregisterReceiver(receiver);
        bannerLayout.removeAllViews();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        ChatActivity.lobbyShown = true;
        registerReceiver(receiver, filter);
        // A fresh banner is added on each resume and removed again in onPause.
        bannerLayout.addView(AdManager.loadBanner1(3));
        updateBanner();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        Logger.log("PrepareGameActivity   onStop and FINISH() ");
        // Leaving by any route other than back, such as opening another screen or going home, also
        // closes the lobby, without the leave-lobby message that onBackPressed sends.
        finish();
    }
}
