/*
 * Runs the game screen. onCreate builds three cards of 3 by 9 numbered cells, a player list, a
 * four-slot history strip and money labels. It then registers a broadcast receiver that turns
 * incoming actions into screen updates. Each action name is Constants.getSecretKey() plus a
 * numeric code, and its payload is a string extra keyed by that same code, split on the Constants
 * markers. Cells and player rows are found again by numeric view ids, so createCardGame and
 * setListPlayers must run before any action that addresses them. Taps, next-game and leave
 * requests go out through MessageSender, and money and sound state come from GameCache.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Vibrator;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Queue;

public class GameActivity extends Activity {

    /**
     * Index 0 is the muted icon and index 1 the sound-on icon, picked by
     * GameCache.isSoundOn().
     */
    static int[] soundIconResources = new int[]{R.drawable.ic_volume_off_grey600_24dp, R.drawable.ic_volume_high_grey600_24dp};

    /**
     * Parent of the three card layouts built by createCardGame; set in initScreenItems.
     */
    private LinearLayout cardGameLayout;
    private LinearLayout.LayoutParams linearLayoutParams;
    /**
     * Shared by history entries, card cells and player rows: each takes an equal share of the row
     * (weight 1) with a 1-pixel margin on every side.
     */
    private TableLayout.LayoutParams tableLayoutParams;

    /**
     * Holds the dialog shown by the 108 action so that a later 9879 action can cancel it.
     */
    private AlertDialog stopGameDialog;
    private BroadcastReceiver actionReceiver;
    private IntentFilter actionFilter;
    private Vibrator vibrator;
    private Animation pointAnimation;

    /**
     * Cell backgrounds applied on newer SDK levels; below Constants.backgroundSdkLevel the plain
     * colors colorAccent and colorError take their place.
     */
    private Drawable firstHighlightDrawable;
    private Drawable secondHighlightDrawable;
    private Drawable touchDrawable;

    private LinearLayout playersLayout;
    private LinearLayout historyLayout;
    /**
     * Copy of the value now shown in textViewCurrentBochonok; it is pushed into the history strip
     * when the next value arrives, and is null right after restoreDefaultCardGame.
     */
    private TextView currentBochonokView;
    /**
     * Holds the history views in the order they were added, oldest at the head; kept at four
     * entries so it matches the children of historyLayout.
     */
    private Queue<TextView> historyQueue = new LinkedList<>();

    private TextView bankMoneyView;
    private TextView stakeView;
    private TextView myMoneyView;

    public GameActivity() {
        Logger.log("GameActivity CONSTRUCT ");
    }

    /**
     * Shows a new current value: the view holding the previous value moves into history first,
     * then a fresh view keeps the new one, so history always lags one step behind the big label.
     * Any game message is cleared.
     */
    private void showCurrentBochonok(String dataBochonok) {
        ((TextView) findViewById(R.id.textViewCurrentBochonok)).setText(dataBochonok);
        if (currentBochonokView != null) {
            addToLimitedHistory(currentBochonokView);
        }
        currentBochonokView = new TextView(GameActivity.this);
        currentBochonokView.setText(dataBochonok);
        ((TextView) findViewById(R.id.messageGame)).setText("");
    }

    /**
     * Builds the filter for thirteen action codes and the receiver that handles them. Every branch
     * compares the action on its own, but the action names are all distinct, so one intent runs at
     * most one branch. Broadcasts registered without a Handler arrive on the main thread, which
     * lets the branches touch views directly.
     */
    private void initReceiver() {
        actionFilter = new IntentFilter();
        actionFilter.addAction(Constants.getSecretKey() + "122");
        actionFilter.addAction(Constants.getSecretKey() + "106");
        actionFilter.addAction(Constants.getSecretKey() + "126");
        actionFilter.addAction(Constants.getSecretKey() + "105");
        actionFilter.addAction(Constants.getSecretKey() + "109");
        actionFilter.addAction(Constants.getSecretKey() + "107");
        actionFilter.addAction(Constants.getSecretKey() + "108");
        actionFilter.addAction(Constants.getSecretKey() + "9879");
        actionFilter.addAction(Constants.getSecretKey() + "103");
        actionFilter.addAction(Constants.getSecretKey() + "113");
        actionFilter.addAction(Constants.getSecretKey() + "124");
        actionFilter.addAction(Constants.getSecretKey() + "112");
        actionFilter.addAction(Constants.getSecretKey() + "114");

        actionReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                Logger.log("onReceive: BroadcastReciever  GameActivity");
                // 122 and 124 both only refresh the money labels from GameCache.
                if (intent.getAction().equals(Constants.getSecretKey() + "122")) {
                    updateMoneyDisplay();
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "106")) {
                    Logger.log("onReceive: BroadcastReciever   GameActivity  CURRENT_BOCHONOK_FROM_MESHOK  ");
                    SoundPlayer.playFirst();
                    // The extra key is the code as text, so the payload of action 106 is read
                    // under "106".
                    showCurrentBochonok(intent.getStringExtra(String.valueOf(106)));
                }


                if (intent.getAction().equals(Constants.getSecretKey() + "126")) {
                    // Replays a full history: the list is cleared, then each value is shown in
                    // turn. The last item ends up as the current value and up to four before it
                    // stay in the strip, because addToLimitedHistory keeps only four.
                    String[] arrHistory = intent.getStringExtra(String.valueOf(126)).split(Constants.markerOne);
                    resetHistory();
                    for (String itm : arrHistory) {
                        showCurrentBochonok(itm);
                    }
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "105")) {
                    // The payload is a cell view id as produced by createCardGame (row index times
                    // 10 plus column), so for example "47" is column 7 of row 4.
                    int cellId = Integer.valueOf(intent.getStringExtra(String.valueOf(105)));
                    // LIGHTER
                    if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                        ((TextView) findViewById(cellId)).setBackgroundColor(Constants.colorAccent);
                    } else {
                        ((TextView) findViewById(cellId)).setBackground(firstHighlightDrawable);
                    }
                }


                if (intent.getAction().equals(Constants.getSecretKey() + "109")) {
                    int cellId = Integer.valueOf(intent.getStringExtra(String.valueOf(109)));
                    // Same as the 105 branch but with the second highlight, colorError on older
                    // SDK levels.
                    if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                        ((TextView) findViewById(cellId)).setBackgroundColor(Constants.colorError);
                    } else {
                        ((TextView) findViewById(cellId)).setBackground(secondHighlightDrawable);
                    }
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "107")) {
                    String[] dataArr = intent.getStringExtra(String.valueOf(107)).split(Constants.markerOne);
                    // With at least three parts the message is built as continue text + part 0 +
                    // the line name of row index part 1 + win-sum text + part 2. For example,
                    // parts ["x", "4", "20"] name the middle line, since row 4 is the middle row
                    // of the second card. Fewer parts give the fallback message.
                    if (3 <= dataArr.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_continue_message)
                                + dataArr[0]
                                + " "
                                + getLineName(Integer.valueOf(dataArr[1]))
                                + getString(R.string.next_game_win_sum_message)
                                + dataArr[2]
                        );
                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.next_game_continue_rezerv_message));
                    }
                    // The next-game dialog then counts down and closes the screen unless the
                    // player chooses to play on.
                    showNextGameDialog();

                }


                if (intent.getAction().equals(Constants.getSecretKey() + "108")) {
                    // Parsed the same way as 107, but with stop-game texts, and its dialog's only
                    // button closes the screen.
                    String[] dataArr = intent.getStringExtra(String.valueOf(108)).split(Constants.markerOne);
                    if (3 <= dataArr.length) {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_message)
                                + dataArr[0]
                                + " "
                                + getLineName(Integer.valueOf(dataArr[1]))
                                + getString(R.string.stop_game_win_sum_message)
                                + dataArr[2]);
                    } else {
                        ((TextView) findViewById(R.id.messageGame)).setText(getString(R.string.stop_game_finish_rezerv_message));
                    }
                    stopGameDialog = new AlertDialog.Builder(new ContextThemeWrapper(
                            GameActivity.this, R.style.AlertDialogNextGame))
                            .setPositiveButton(R.string.dialogStopGameOK, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    finish();
                                }
                            })
                            .show();
                }

                if (intent.getAction().equals(Constants.getSecretKey()
                        + "9879")) {
                    // stopGameDialog is assigned only in the 108 branch; without it there is
                    // nothing to cancel.
                    if (stopGameDialog != null) {
                        stopGameDialog.cancel();
                    }
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "103")) {
                    // Reapplies a whole card state string; see setCardGame for the format.
                    setCardGame(intent.getStringExtra(String.valueOf(103)));
                }


                if (intent.getAction().equals(Constants.getSecretKey() + "113")) {
                    setListPlayers();
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "124")) {
                    updateMoneyDisplay();
                }

                if (intent.getAction().equals(Constants.getSecretKey() + "112")) {
                    // Player rows have ids 700 and up from setListPlayers; only ids 700 to 705 are
                    // scanned, and the row whose tag (player name) equals the payload is
                    // highlighted.
                    for (int i = 0; i < 6; i++) {
                        TextView layerTextView = ((TextView) findViewById(i + 700));
                        if (layerTextView != null) {
                            if (layerTextView.getTag().equals(intent.getStringExtra(String.valueOf(112)))) {
                                layerTextView.setBackgroundColor(Constants.colorAccent);
                            }
                        }
                    }
                }


                if (intent.getAction().equals(Constants.getSecretKey() + "114")) {
                    // The payload lists several player names. Each matching row among ids 700 to
                    // 705 is marked with colorError and its displayed nick is added on its own
                    // line under the multi-winner text.
                    String[] dataList = intent.getStringExtra(String.valueOf(114)).split(Constants.markerOne);
                    StringBuilder sb = new StringBuilder();
                    sb.append(getString(R.string.multi_winner_message) + "\n");
                    for (String itm : dataList) {
                        for (int i = 0; i < 6; i++) {
                            TextView itmPlayer = ((TextView) findViewById(i + 700));
                            if (itmPlayer != null) {
                                if (itmPlayer.getTag().equals(itm)) {
                                    itmPlayer.setBackgroundColor(Constants.colorError);
                                    sb.append(itmPlayer.getText() + "\n");
                                }
                            }
                        }
                    }
                    ((TextView) findViewById(R.id.messageGame)).setText(sb);
                }
            }

        };
    }

    /**
     * The four blank adds in createEmptyHistory push the old queue entries out, so afterwards the
     * queue holds only the new blanks.
     */
    private void resetHistory() {
        historyLayout.removeAllViews();
        currentBochonokView = new TextView(GameActivity.this);
        createEmptyHistory();
    }

    /**
     * The leave message is sent before finish so the other side learns of the exit even though
     * this screen is closing.
     */
    private void exitFromCurrentGame() {
        Logger.log("GameActivity exitFromCurrentGame ");
        new MessageSender().sendLeave();
        finish();
    }


    /**
     * Converts a row index to the name of its card line.
     *
     * @param rowIndex row index over the three cards
     * @return String
     */
    String getLineName(int rowIndex) {
        // Rows are counted across all three cards (0 to 8), so row modulo 3 picks the line: 0 top,
        // 1 middle, 2 bottom. Any other value gives an empty string.
        String result = "";
        switch (rowIndex) {
            case 0:
            case 3:
            case 6:
                result = getString(R.string.top_line);
                break;

            case 1:
            case 4:
            case 7:
                result = getString(R.string.middle_line);
                break;

            case 2:
            case 5:
            case 8:
                result = getString(R.string.bottom_line);
                break;

            default:
                break;

        }
        return result;
    }


    /**
     * If the service lookup throws, the exception is printed and vibrator stays null.
     */
    void initVibrator() {
        try {
            // vibration
            vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds a value view at position 0 of historyLayout, so the newest is first. Once the queue
     * passes four entries, the oldest is removed from both the queue and the layout. For example,
     * after createEmptyHistory has made four blanks, the first real value makes five and the
     * oldest blank is dropped.
     */
    void addToLimitedHistory(TextView textViewBochonok) {
        Logger.log("GameActivity addBochonokToLimitedHistory ");
        try {
            boolean res = historyQueue.add(textViewBochonok);
            // set parameters
            textViewBochonok.setTypeface(null, Typeface.NORMAL);
            textViewBochonok.setLayoutParams(tableLayoutParams);
            textViewBochonok.setTextSize(Constants.sizeRegular);
            textViewBochonok.setGravity(Gravity.CENTER);
            // display in GUI
            historyLayout.addView(textViewBochonok, 0);
            if (res && 4 < historyQueue.size()) {
                historyLayout.removeView(historyQueue.remove());
            }
        } catch (IllegalStateException | NoSuchElementException e) {
            e.printStackTrace();
        }
    }


    /**
     * card is a list of entries split by markerThree. Each entry is "cellId markerOne
     * number markerTwo status". Cell ids must be ones created in createCardGame, or findViewById
     * returns null.
     */
    public void setCardGame(String card) {

        // For each entry the number text is written first, then the background follows the status:
        // 0 restores colorBackground, 1 applies the first highlight and 2 the second. Any other
        // status leaves the background as it was.
        Logger.log("GameActivity setCardGame ");

        // cycle from game card
        String[] cells = card.split(Constants.markerThree);
        TextView itmTextView;

        for (String itm : cells) {
            // cell part and status of cell
            String[] cellStatusArr = itm.split(Constants.markerTwo);

            // cell index and number
            String[] cellNumberArr = cellStatusArr[0].split(Constants.markerOne);
            Logger.log("cellIndexWithNumber = " + cellStatusArr[0]);
            ((TextView) findViewById(Integer.valueOf(cellNumberArr[0]))).setText(cellNumberArr[1]);


            // status can be 0, 1, 2 - {0 - is empty cell; 1 - is a lighter cell; 2 - is a dark cell}
            switch (Integer.valueOf(cellStatusArr[1])) {
                case 0:
                    // convert to background color
                    itmTextView = ((TextView) findViewById(Integer.valueOf(cellNumberArr[0])));
                    itmTextView.setBackgroundColor(Constants.colorBackground);
                    break;

                case 1:
                    // convert to lighter color
                    itmTextView = ((TextView) findViewById(Integer.valueOf(cellNumberArr[0])));
                    if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                        itmTextView.setBackgroundColor(Constants.colorAccent);
                    } else {
                        itmTextView.setBackground(firstHighlightDrawable);
                    }
                    break;

                case 2:
                    // convert to darker color
                    itmTextView = ((TextView) findViewById(Integer.valueOf(cellNumberArr[0])));
                    if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
                        itmTextView.setBackgroundColor(Constants.colorError);
                    } else {
                        itmTextView.setBackground(secondHighlightDrawable);
                    }
                    break;

                default:
                    break;
            }
        }
    }


    /**
     * Truncates a nick name to 7 characters.
     *
     * @param string nick name
     * @return truncated nick name
     */
    String truncateName(String string) {
        // Only the first 7 characters are kept, so "abcdefghij" becomes "abcdefg" and shorter
        // names pass unchanged.
        if (7 < string.length()) {
            string = string.substring(0, 7);
        }
        return string;
    }


    /**
     * Must run before setListPlayers, createEmptyHistory and createCardGame, since they use the
     * layouts and layout params set here. The sound icon is picked from soundIconResources by the
     * cached sound flag.
     */
    void initScreenItems() {
        Logger.log("GameActivity initializationScreenItems ");

        ((TextView) findViewById(R.id.textViewCurrentBochonok)).setTextSize(Constants.sizeMedium);
        ((ImageView) findViewById(R.id.sound_game_activity)).setImageResource(soundIconResources[GameCache.isSoundOn() ? 1 : 0]);

        playersLayout = ((LinearLayout) findViewById(R.id.listPlayersLinearLayout));
        historyLayout = ((LinearLayout) findViewById(R.id.historyLinearLayout));
        cardGameLayout = ((LinearLayout) findViewById(R.id.rootLinearLayoutCardGame));

        //################ INITIALIZING
        //**************** For all screens  - LinearLayout
        linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // auto fill width screen
        linearLayoutParams.weight = 1;

        //**************** For all screens  -- TableLayout
        tableLayoutParams = new TableLayout.LayoutParams(TableLayout.LayoutParams.WRAP_CONTENT, TableLayout.LayoutParams.WRAP_CONTENT, 1f);
        tableLayoutParams.topMargin = 1;
        tableLayoutParams.leftMargin = 1;
        tableLayoutParams.rightMargin = 1;
        tableLayoutParams.bottomMargin = 1;

        bankMoneyView = ((TextView) findViewById(R.id.bankMoneyGameActivityTextView));
        bankMoneyView.setTextSize(Constants.sizeLarge);

        stakeView = ((TextView) findViewById(R.id.stavkaGameActivityTextView));
        stakeView.setTextSize(Constants.sizeLarge);

        myMoneyView = ((TextView) findViewById(R.id.myMoneyGameActivityTextView));
        myMoneyView.setTextSize(Constants.sizeLarge);

        //################ CELL - ANIMATION - POINT
        pointAnimation = AnimationUtils.loadAnimation(this, R.anim.o_animation_point);
        //################ CELL - DRAWABLE INIT
        firstHighlightDrawable = this.getResources().getDrawable(R.drawable.o);
        touchDrawable = this.getResources().getDrawable(R.drawable.o_temp_touch);
        secondHighlightDrawable = this.getResources().getDrawable(R.drawable.x);
    }

    /**
     * Fills the strip with four blank views so it keeps its size before any value arrives. Through
     * the same queue trimming, calling it again evicts the previous four entries.
     */
    void createEmptyHistory() {
        Logger.log("GameActivity createEmptyHistoryBochonki ");
        TextView itmTextView;
        // render empty history
        for (int i = 0; i < 4; i++) {
            itmTextView = new TextView(GameActivity.this);
            itmTextView.setLayoutParams(tableLayoutParams);
            try {
                boolean res = historyQueue.add(itmTextView);
                historyLayout.addView(itmTextView, 0);
                if (res && 4 < historyQueue.size()) {
                    historyLayout.removeView(historyQueue.remove());
                }
            } catch (IllegalStateException | NoSuchElementException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds 3 cards of 3 rows of 9 cells each. rowIndex keeps counting across cards, and each
     * cell gets id rowIndex * 10 + column. For example, card 2 row 2 is rowIndex 4, so column 7
     * there is id 47. Ids run from 0 to 88 and so never clash with the 700-based player row ids.
     */
    void createCardGame() {
        Logger.log("GameActivity createCardGame ");
        LinearLayout oneCardGameLayer;
        LinearLayout cellLayerLayout;

        TextView layerTextView;
        // row counter over all cards
        int rowIndex = 0;

        //###################   CARD GAME
        for (int card = 0; card < 3; card++) {
            oneCardGameLayer = new LinearLayout(this);
            oneCardGameLayer.setOrientation(LinearLayout.VERTICAL);

            LinearLayout.LayoutParams cardLayoutParent = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams cardCellLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // A reference height from 230 to 480 gets 2-pixel padding and 1-pixel margins; any
            // other height gets 5 pixels for both.
            if (Constants.referenceHeight >= 230 && Constants.referenceHeight <= 480) {
                oneCardGameLayer.setPadding(2, 2, 2, 2);

                cardLayoutParent.weight = 1f;
                cardLayoutParent.leftMargin = 1;
                cardLayoutParent.rightMargin = 1;
                cardLayoutParent.topMargin = 1;
                cardCellLayoutParams.weight = 1f;
            } else {
                oneCardGameLayer.setPadding(5, 5, 5, 5);


                cardLayoutParent.weight = 1f;
                cardLayoutParent.leftMargin = 5;
                cardLayoutParent.rightMargin = 5;
                cardLayoutParent.topMargin = 5;
                cardCellLayoutParams.weight = 1f;
            }

            oneCardGameLayer.setLayoutParams(cardLayoutParent);
            oneCardGameLayer.setBackgroundColor(Constants.colorCardBackground);

            //************** ROW 1
            //*#*####****
            //*#*####****
            //*#*####****
            for (int row = 0; row < 3; row++) {
                cellLayerLayout = new LinearLayout(this);
                cellLayerLayout.setOrientation(LinearLayout.HORIZONTAL);
                cellLayerLayout.setLayoutParams(cardCellLayoutParams);

                //**************** One card
                //******#********
                //******#********
                //******#********
                for (int i = 0; i < 9; i++) {
                    layerTextView = new TextView(this);
                    layerTextView.setLayoutParams(tableLayoutParams);
                    layerTextView.setGravity(Gravity.CENTER);
                    layerTextView.setTextSize(Constants.sizeSmall);
                    layerTextView.setBackgroundColor(Constants.colorBackground);
                    // use multiple 10 for distinction
                    layerTextView.setId(rowIndex * 10 + i);
                    Logger.log("textView.getId = " + layerTextView.getId());

                    layerTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TextView text = ((TextView) v);
                            // Only a cell that shows a number reports a tap with its id and text;
                            // the sound and pulse animation play for every tap.
                            if (0 < text.getText().length()) {
                                new MessageSender().sendCellTap(v.getId(), text.getText().toString());
                            }
                            SoundPlayer.playSecond();
                            v.startAnimation(AnimationUtils.loadAnimation(GameActivity.this, R.anim.o_animation_point));
                        }
                    });

                    //layer child
                    cellLayerLayout.addView(layerTextView);
                }
                ////layer root
                oneCardGameLayer.addView(cellLayerLayout);
                rowIndex++;

            }

            //####################   LAYER ROOT
            // layer root
            cardGameLayout.addView(oneCardGameLayer);
        }
    }


    /**
     * Clears the current value and the player highlights and refills history with blanks.
     * currentBochonokView is set to null so the next value does not push an old view into history.
     * Card cells are not touched here.
     */
    void restoreDefaultCardGame() {
        Logger.log("GameActivity restoreToDefaultValueCardGame ");
        // reset current Bochonok
        ((TextView) findViewById(R.id.textViewCurrentBochonok)).setText("");
        // reset History
        createEmptyHistory();
        currentBochonokView = null;
        TextView layerTextView;
        for (int i = 0; i < 6; i++) {
            layerTextView = ((TextView) findViewById(i + 700));
            if (layerTextView != null) {
                layerTextView.setBackgroundColor(Constants.colorBackground);
            }
        }
    }


    /**
     * Display information about current game play
     * 1. the screen is closed automatically after 9 seconds
     * 2. if click button, then - skip to next game
     */
    public void showNextGameDialog() {

        // The timer is created and started before the dialog is built. If no button is pressed
        // within 9 seconds, onFinish closes the whole screen.
        AlertDialog.Builder builder = new AlertDialog.Builder(
                new ContextThemeWrapper(GameActivity.this, R.style.AlertDialogNextGame));

        // dialog message
        final TextView messageView = new TextView(GameActivity.this);

        messageView.setTextSize(Constants.countdownTextSize);
        messageView.setTextColor(Constants.WHITE);
        messageView.setGravity(Gravity.CENTER);

        // set view
        builder.setView(messageView);


        // counter
        final CountDownTimer timer = new CountDownTimer(9000, 1000) {
            // show counter
            Integer counter = 9;

            @Override
            public void onTick(long millisUntilFinished) {
                // counter starts at 9 and drops by one per tick, so the label shows 9, then 8, and
                // so on.
                messageView.setText(counter-- + "");
            }

            @Override
            public void onFinish() {
                GameActivity.this.finish();
            }
        }.start();

        // button
        builder.setPositiveButton(R.string.dialogNextGameTitle,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling first stops the pending finish once the player chooses to
                        // continue.
                        timer.cancel();
                        restoreDefaultCardGame();
                        // Money and stake are cached as strings and compared as integers. The next
                        // game is requested only when money is strictly greater, so money 50 with
                        // stake 50 shows the top-up toast instead and sends nothing.
                        if (Integer.valueOf(GameCache.getMoney()) > Integer.valueOf(GameCache.getStake())) {
                            new MessageSender().sendNextGame();
                        } else {
                            Toast.makeText(GameActivity.this,
                                    GameActivity.this.getString(R.string.inapp_monney_message),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        // show next game - below all operations
        builder.show();
    }


    /**
     * Rebuilds the list with this player first, bold, as id 700. Every other player with a
     * different name gets ids from 701 upward in GameCache order. Each row's tag is the player
     * name, which the 112 and 114 actions match against.
     */
    void setListPlayers() {
        Logger.log("setListPlayers ");
        playersLayout.removeAllViews();


        TextView layerTextView = new TextView(this);
        layerTextView.setLayoutParams(tableLayoutParams);
        layerTextView.setTag(GameCache.getPlayerName());
        layerTextView.setId(700);
        layerTextView.setTypeface(null, Typeface.BOLD);
        layerTextView.setGravity(Gravity.CENTER);
        layerTextView.setTextSize(Constants.playerListTextSize);
        layerTextView.setBackgroundColor(Constants.colorBackground);
        layerTextView.setText(truncateName(GameCache.getPlayerNick()));
        // top line
        playersLayout.addView(layerTextView);
        Logger.log("layerTextView.setText = " + GameCache.getPlayerNick());

        int tempIndex = 701;


        for (PlayerInfo itm : GameCache.getGamePlayers()) {
            // except me

            if (!itm.getName().equals(GameCache.getPlayerName())) {
                layerTextView = new TextView(this);
                layerTextView.setLayoutParams(tableLayoutParams);
                layerTextView.setText(truncateName(itm.getNick()));
                layerTextView.setTag(itm.getName());
                layerTextView.setId(tempIndex);
                layerTextView.setGravity(Gravity.CENTER);
                layerTextView.setTextSize(Constants.playerListTextSize);
                layerTextView.setBackgroundColor(Constants.colorBackground);
                // top line
                playersLayout.addView(layerTextView);
                Logger.log("layerTextView.setText = " + itm.getNick() + itm.getName());
                tempIndex++;
            }
        }

    }


    /**
     * Money and bank labels play the scale animation when refreshed; the stake label is only
     * updated.
     */
    void updateMoneyDisplay() {
        myMoneyView.setText(GameCache.getMoney());
        myMoneyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        stakeView.setText(GameCache.getStake());
        bankMoneyView.setText(GameCache.getBankMoney());
        bankMoneyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }


    //*****************************************************************************
    //                ACTIVITY
    //*****************************************************************************


    // open InnAppActivity
    public void listenerInnAppGameActivity(View view) {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(InnAppActivity.class);
    }

    // on/off external SoundPlayer
    public void listenerSoundGameActivity(View view) {
        // Flips the cached sound flag, sets the matching icon, and broadcasts action 500 with the
        // same key prefix so other listeners can follow the change.
        SoundPlayer.playSecond();
        if (GameCache.isSoundOn()) {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_off_grey600_24dp);
            GameCache.setSoundOn(false);
        } else {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_high_grey600_24dp);
            GameCache.setSoundOn(true);
        }
        sendBroadcast(new Intent(Constants.getSecretKey() + "500"));
    }


    // back button - asks before leaving the current game
    @Override
    public void onBackPressed() {

        TextView textView = new TextView(GameActivity.this);
        textView.setTextSize(Constants.leaveDialogTextSize);
        textView.setText(R.string.game_activity_onBackPressed_question);
        textView.setTextColor(Constants.WHITE);
        textView.setGravity(Gravity.CENTER);
        // Confirms before leaving: yes sends the leave message and closes the screen, while no has
        // no listener and only dismisses the dialog.
        new AlertDialog.Builder(
                new ContextThemeWrapper(this, R.style.AlertDialogNextGame))
                .setView(textView)
                .setPositiveButton(R.string.game_activity_onBackPressed_question_yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        SoundPlayer.playSecond();
                        GameActivity.this.exitFromCurrentGame();
                    }
                })
                .setNegativeButton(R.string.game_activity_onBackPressed_question_no, null)
                .show();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_game);

        // The receiver and filter must exist before registration. From Android 13 onward the
        // flagged form is used, where RECEIVER_NOT_EXPORTED limits delivery to broadcasts from
        // this app.
        initReceiver();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(actionReceiver, actionFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(actionReceiver, actionFilter);
        }

        Logger.log(" \n\n GameActivity on Create \n\n ");

        initVibrator();
        initScreenItems();

        // setCardGame needs the cell ids that createCardGame makes, so it must come after it;
        // GameCache.cardGame holds the last known card state.
        setListPlayers();
        createEmptyHistory();
        createCardGame();

        // put the saved card state to the cells
        setCardGame(GameCache.cardGame);


        // Makes the device volume keys adjust the music stream while this screen is shown.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered in onCreate and released only here. gameActivityAvailable
        // is true from onResume until this point.
        unregisterReceiver(actionReceiver);
        ChatActivity.gameActivityAvailable = false;
        // Asks AdManager for an interstitial each time the game screen is destroyed.
        AdManager.showInterstitial();
        Logger.log("GameActivity onDestroy ");
    }


    @Override
    protected void onPause() {
        super.onPause();
        Logger.log("GameActivity onPause ");
    }

    @Override
    protected void onResume() {
        super.onResume();
        ChatActivity.gameActivityAvailable = true;
        Logger.log("GameActivity onResume ");
    }
}
