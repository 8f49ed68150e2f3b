/*
 * Lets the player choose a game mode and a stake, then asks to create a game with them. Mode taps
 * write 0 or 1 into GameCache and call updateModeHighlight, which reads the mode back to colour
 * the two mode labels. onCreate builds one tappable label per entry of Constants.prizeAmounts.
 * Tapping a label checks ChatActivity.isConnecting() and the player's money, and then either sends
 * a create-game message with that stake and the stored mode, opens the purchase screen, or just
 * closes.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

public class CreatePrepareGameActivity extends Activity {

    private TextView moneyView;
    private TextView amountBetView;

    private TextView slowModeView;
    private TextView fastModeView;

    /**
     * Mode 1 is fast. It is stored in GameCache so that the next stake tap sends it, and the
     * highlight is redrawn from that stored value.
     */
    public void listenerFastModeCreatePrepareGameActivity(View view) {
        SoundPlayer.playSecond();
        GameCache.setGameMode(1);
        updateModeHighlight();
    }

    /**
     * Opens the purchase screen through ChatActivity.openScreen without finishing this screen.
     */
    public void listenerInnAppCreatePrepareGameActivity(View view) {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(InnAppActivity.class);
    }

    /**
     * Mode 0 is normal, as handled by case 0 in updateModeHighlight.
     */
    public void listenerNormalModeCreatePrepareGameActivity(View view) {
        SoundPlayer.playSecond();
        GameCache.setGameMode(0);
        updateModeHighlight();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_create_prepare_game);
        // While this screen is showing, the hardware volume keys adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        slowModeView = (TextView) findViewById(R.id.textViewSlowModeCreatePrepareGame);
        fastModeView = (TextView) findViewById(R.id.textViewFastModeCreatePrepareGame);
        slowModeView.setTextSize(Constants.textSize);
        fastModeView.setTextSize(Constants.textSize);

        moneyView = (TextView) findViewById(R.id.textViewMoneyCreatePrepareGame);
        // The money is shown exactly as GameCache returns it, and that same string is parsed as an
        // integer when a stake is tapped.
        moneyView.setText(GameCache.getMoney());
        moneyView.setTextSize(Constants.statsTextSize);

        amountBetView = (TextView) findViewById(R.id.textViewAmountBetCreatePrepareGame);
        amountBetView.setTextSize(Constants.betLabelTextSize);

        LinearLayout linearLayoutListStavkaForCreatePrepareGame = (LinearLayout) findViewById(R.id.linearLayoutListStavkaForCreatePrepareGame);
        LinearLayout linearLayoutAmountCreatePrepareGame = (LinearLayout) findViewById(R.id.linearLayoutAmountCreatePrepareGame);
        LinearLayout linearLayoutGameModeCreatePrepareGame = (LinearLayout) findViewById(R.id.linearLayoutGameModeCreatePrepareGame);

        TableLayout.LayoutParams params;
        // Drawable backgrounds are used only from Constants.backgroundSdkLevel upward. Older levels
        // get plain colours here and in updateModeHighlight.
        if (Build.VERSION.SDK_INT >= Constants.backgroundSdkLevel) {
            linearLayoutAmountCreatePrepareGame.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_100);
            linearLayoutGameModeCreatePrepareGame.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_100);
        }

        // All stake labels share this one params object. A weight of 1.0 gives each label an equal
        // share of the parent's spare space, and the bottom margin of 10 separates the labels more
        // than the 1-pixel side margins do.
        params = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
        params.topMargin = 1;
        params.leftMargin = 1;
        params.rightMargin = 1;
        params.bottomMargin = 10;

        // The labels are added in array order, so a three-entry prizeAmounts gives three labels,
        // with the first entry first.
        for (int i = 0; i < Constants.prizeAmounts.length; i++) {
            TextView textView = new TextView(this);

            if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                textView.setBackgroundColor(Constants.colorGrayLight);
            } else {
                textView.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
            }

            textView.setText(Constants.prizeAmounts[i]);
            textView.setTextSize(Constants.stakeTextSize);
            textView.setPadding(1, 0, 1, 0);
            textView.setLayoutParams(params);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SoundPlayer.playSecond();
                    // If the check fails, the tap closes the screen and sends nothing. For
                    // example, with money "50", tapping "100" fails 50 >= 100, so the snackbar
                    // appears and the purchase screen opens. Tapping "20" passes, so "20" and the
                    // current mode are sent.
                    if (ChatActivity.isConnecting()) {
                        // The stake is only accepted if the player has enough money
                        if (Integer.valueOf(GameCache.getMoney()) >= Integer.valueOf(((TextView) view).getText().toString())) {
                            // The label text is also the stake that gets sent. So every entry of
                            // Constants.prizeAmounts must be an integer string, and so must
                            // GameCache.getMoney().
                            new MessageSender().sendCreateGame(((TextView) view).getText().toString(), GameCache.getGameMode());
                            // The screen closes right after the request is sent, so a second stake
                            // cannot be sent from the same screen.
                            finish();
                        } else {
                            // After the message the player is taken to the purchase screen instead
                            // of staying here.
                            Snackbar.make(view, CreatePrepareGameActivity.this.getString(R.string.inapp_monney_message), Snackbar.LENGTH_SHORT).show();
                            ChatActivity.openScreen(InnAppActivity.class);
                        }
                    } else {
                        finish();
                    }
                }
            });
            // This runs on every pass, so when onCreate ends the mode labels already match the
            // mode stored in GameCache, even before any mode tap.
            updateModeHighlight();
            linearLayoutListStavkaForCreatePrepareGame.addView(textView);
        }
    }

    // Highlights the currently selected game mode
    private void updateModeHighlight() {
        // The game mode is 0 for normal and 1 for fast. The selected mode gets the
        // highlighted background and the other gets colorLight. Any other value leaves both
        // backgrounds as they were.
        switch (GameCache.getGameMode()) {
            case 0:
                if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                    slowModeView.setBackgroundColor(Constants.colorGrayLight);
                    fastModeView.setBackgroundColor(Constants.colorLight);
                } else {
                    // On newer levels only the selected view gets the drawable, and the other view
                    // still gets a plain colour.
                    slowModeView.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
                    fastModeView.setBackgroundColor(Constants.colorLight);
                }
                break;
            case 1:
                if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                    slowModeView.setBackgroundColor(Constants.colorLight);
                    fastModeView.setBackgroundColor(Constants.colorGrayLight);
                } else {
                    slowModeView.setBackgroundColor(Constants.colorLight);
                    fastModeView.setBackgroundResource(R.drawable.background_game_mode_create_prepare_game_activity_200);
                }
                break;
        }
    }
}
