/*
 * Asks a new player for a nick and cannot be left with back, which only shows a hint toast. A
 * valid nick is stored in GameCache and sent with MessageSender. A broadcast then announces it;
 * MainActivity's receiver answers by saving settings, and this screen finishes.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

public class RegistrationActivity extends Activity {

    private EditText nameEditText;

    private void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void listenerNameForRegistration(View button) {
        SoundPlayer.playSecond();
        // Trimming makes a blank entry count as empty, so it gets the toast instead of being
        // stored.
        String newPlayerName = nameEditText.getText().toString().trim();
        if (newPlayerName.isEmpty()) {
            Toast.makeText(this, getString(R.string.max_length_name_message), Toast.LENGTH_SHORT).show();
        } else {
            // Disabling the button stops a second tap from sending the nick again before finish
            // takes effect.
            button.setClickable(false);
            hideKeyboard();
            GameCache.setPlayerNick(newPlayerName);
            new MessageSender().sendNick(GameCache.getPlayerNick());
            // Sent after setPlayerNick, so the receiver saves the new nick rather than the old
            // one.
            sendBroadcast(new Intent(Constants.getSecretKey() + "500"));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        SoundPlayer.playSecond();
        Toast.makeText(this, getString(R.string.write_player_name_message), Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        nameEditText = (EditText) findViewById(R.id.nameRegistrationEditText);
        nameEditText.setHint(getString(R.string.hint_player_name));
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
