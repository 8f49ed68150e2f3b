/*
 * Shows the open games kept in GameCache and redraws them whenever the network side broadcasts a
 * new list. The receiver is registered in onResume and unregistered in onPause, so it is live only
 * while this screen is in front. The rows are always read from the cache, never from the broadcast
 * itself. A tap takes the game from the tapped row's tag and sends its numeric id as a join
 * request.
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
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * The open games. While resumed, each broadcast with the key plus "101" redraws the list from
 * GameCache; tapping a game asks the server to join it, and the server then opens the lobby.
 */
public class ListGameActivity extends Activity {

    private GameListAdapter adapter;
    private BroadcastReceiver receiver;
    /**
     * Built once per screen from the secret key with "101" appended, so it matches only the list
     * broadcasts.
     */
    private IntentFilter filter = new IntentFilter(Constants.getSecretKey() + "101");

    /**
     * The broadcast intent carries nothing used here: it only signals that the cached list
     * changed, and the whole list is swapped into the adapter.
     */
    private void showGames() {
        adapter.setGames(GameCache.getGameList());
        adapter.notifyDataSetChanged();
    }

    public void listenerCreateGameListGameActivity(View view) {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(CreatePrepareGameActivity.class);
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_game);
        adapter = new GameListAdapter(this);
        ListView listView = (ListView) findViewById(R.id.listGameListView);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Integer.valueOf throws NumberFormatException unless the game's id string is a
                // decimal integer.
                SoundPlayer.playSecond();
                // the adapter keeps each row's game in its tag
                new MessageSender().sendJoinGame(Integer.valueOf(((Game) view.getTag()).getId()));
            }
        });
        // Created once in onCreate and reused across every pause and resume of this screen.
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                showGames();
            }
        };
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the register in onResume. Android calls onResume before every onPause, so an
        // unregistered receiver is never unregistered.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered before the redraw below, so a list that arrives during the redraw still
        // triggers another one.
        registerReceiver(receiver, filter);
        // a list that came while another screen was in front
        showGames();
    }
}
