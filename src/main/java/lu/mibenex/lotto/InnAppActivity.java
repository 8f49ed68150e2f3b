/*
 * Lists the coin packs from a string array and hands the tapped pack to Billing, with this screen
 * as the listener for the outcome. The row's displayed text is itself passed on as the product id.
 * The store reports back through onPurchased or onPurchaseFailed. Only a completed purchase
 * reaches the server, together with its token.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import store.Billing;

/**
 * Coin packs. Tapping one asks the store to buy it; a paid purchase is sent to the server to be
 * verified (code 210) and the screen closes, an unpaid one only shows a toast.
 */
public class InnAppActivity extends Activity implements Billing.PurchaseListener {

    @Override
    public void onPurchased(String productId, String purchaseToken) {
        // The screen closes straight after handing the token on. It does not wait for the server's
        // answer to the verification request.
        new MessageSender().sendPurchase(productId, purchaseToken);
        finish();
    }

    @Override
    public void onPurchaseFailed(String productId) {
        // The screen stays open, so the player can pick the same pack or another one again.
        Toast.makeText(this, getString(R.string.purchase_not_completed), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_inn_app);
        ListView listView = (ListView) findViewById(R.id.innAppListView);
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.coin_packs)));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                SoundPlayer.playSecond();
                // getItemAtPosition returns the array string for that row, the same text the list
                // shows.
                Billing.purchase((String) parent.getItemAtPosition(position), InnAppActivity.this);
            }
        });
        // The hardware volume keys change the music stream while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
