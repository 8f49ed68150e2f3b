/*
 * Runs the home screen. It loads player settings from this activity's private preferences into
 * GameCache and AdManager, and sends players without a nick to registration. It also scales text
 * to the display and shows stats, the sound and ads toggles, and navigation buttons. onCreate must
 * call computeScreenSize, then setTextSizes, then bindViews, and updateBanner must run before
 * onPause or onResume touch bannerLayout. A broadcast receiver answers two actions from other
 * screens by saving settings or refreshing the views. Settings are saved after each toggle, before
 * play and on destroy, and the views are refreshed on every resume.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.util.DisplayMetrics;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MainActivity
        extends Activity
{
    /**
     * Indexed by a boolean, 0 for off and 1 for on, as refreshViews does, so each array must keep
     * the order off then on.
     */
    static int[] soundIcons = {R.drawable.ic_volume_off_grey600_48dp, R.drawable.ic_volume_high_grey600_48dp};
    static int[] adsIcons = {R.drawable.ic_filmstrip_off_grey600_48dp, R.drawable.ic_filmstrip_grey600_48dp};
    /**
     * Set in onCreate, so it holds the most recently created MainActivity, typed as a plain
     * Activity.
     */
    public static Activity instance;
    /**
     * Built in createReceiver, registered in onCreate and unregistered in onDestroy, so it also
     * receives while other screens cover this one.
     */
    public BroadcastReceiver receiver;
    public IntentFilter filter;
    /**
     * Reassigned on every save and load; both use the same activity-private preferences file, so
     * the two methods must stay in this activity.
     */
    public SharedPreferences prefs;

    private TextView moneyView;
    private TextView gameCountView;
    private TextView winCountView;
    private TextView starCountView;
    private TextView rulesView;
    private EditText nameEditText;
    private ImageView soundImage;
    private ImageView adsImage;
    private ImageView playImage;
    /**
     * Assigned only in updateBanner, so onPause, onResume and listenerAdsMainActivity rely on
     * onCreate having called it first.
     */
    private RelativeLayout bannerLayout;

    /**
     * Looks the container up again on each call. When ads are disabled, INVISIBLE hides the banner
     * but keeps its space in the layout.
     */
    private void updateBanner()
    {
        bannerLayout = (RelativeLayout) findViewById(R.id.bannerMainActivityRelativeLayout);
        if (AdManager.isAdsEnabled())
        {
            bannerLayout.setVisibility(View.VISIBLE);
        } else
        {
            bannerLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Caches the views that refreshViews writes to and applies the sizes setTextSizes computed.
     * The play button's scale animation is started once here.
     */
    private void bindViews()
    {
        playImage = (ImageView) findViewById(R.id.imageView_play_game_main_activity);
        soundImage = (ImageView) findViewById(R.id.imageView_sound_main_activity);
        adsImage = (ImageView) findViewById(R.id.imageView_ads_main_activity);

        moneyView = (TextView) findViewById(R.id.textViewMoneyMainActivity);
        gameCountView = (TextView) findViewById(R.id.textViewCountGameMainActivity);
        winCountView = (TextView) findViewById(R.id.textViewCountWinMainActivity);
        starCountView = (TextView) findViewById(R.id.textViewCountStarMainActivity);
        nameEditText = (EditText) findViewById(R.id.nameEditTextMainActivity);
        rulesView = (TextView) findViewById(R.id.textViewRulesMainActivity);

        nameEditText.setTextSize(Constants.nameTextSize);
        moneyView.setTextSize(Constants.statsTextSize);
        gameCountView.setTextSize(Constants.statsTextSize);
        winCountView.setTextSize(Constants.statsTextSize);
        starCountView.setTextSize(Constants.statsTextSize);
        rulesView.setTextSize(Constants.textSize);

        playImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.play_scale));
    }

    /**
     * Returns false when there is no active network or it is not connected;
     * listenerPlayMainActivity uses this to guard the game list.
     */
    private boolean isNetworkAvailable()
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The keyboard is hidden through the focused view's window token, so nothing happens when no
     * view has focus.
     */
    private void hideKeyboard()
    {
        View view = this.getCurrentFocus();
        if (view != null)
        {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Writes to the keys that loadPlayerSettings reads back; apply() stores asynchronously. Called
     * from the toggles, before play, from the receiver and in onDestroy.
     */
    private void savePlayerSettings()
    {
        prefs = getPreferences(MODE_PRIVATE);
        prefs.edit()
                .putString("playerName", GameCache.getPlayerNick())
                .putString("playerID", GameCache.getPlayerName())
                .putBoolean("isSoundOn", GameCache.isSoundOn())
                .putBoolean("isVibrationOn", GameCache.isVibrationOn())
                .putBoolean("isAdsShow", AdManager.isAdsEnabled())
                .putInt("gameMode", GameCache.getGameMode())
                .apply();
        Logger.log("save Player Setting");
    }

    /**
     * On first run no keys exist, so nick and name fall back to GUEST, sound, vibration and ads to
     * on, and game mode to 0. onCreate then sees the GUEST nick and opens registration.
     */
    private void loadPlayerSettings()
    {
        prefs = getPreferences(MODE_PRIVATE);
        GameCache.setPlayerName(prefs.getString("playerID", "GUEST"));
        GameCache.setPlayerNick(prefs.getString("playerName", "GUEST"));
        GameCache.setSoundOn(prefs.getBoolean("isSoundOn", true));
        GameCache.setVibrationOn(prefs.getBoolean("isVibrationOn", true));
        AdManager.setAdsEnabled(prefs.getBoolean("isAdsShow", true));
        GameCache.setGameMode(prefs.getInt("gameMode", 0));
        Logger.log("load Player Settings");
    }

    /**
     * Both actions are Constants.getSecretKey() plus a suffix. The 500 action, which
     * RegistrationActivity sends after a nick is chosen, saves settings, and the 122 action
     * refreshes the views.
     */
    private void createReceiver()
    {
        filter = new IntentFilter();
        filter.addAction(Constants.getSecretKey() + "122");
        filter.addAction(Constants.getSecretKey() + "500");
        receiver = new BroadcastReceiver()
        {
            @Override
            public void onReceive(Context context, Intent intent)
            {
                Logger.log("onReceive: BroadcastReciever   MainActivity");
                // The two checks are independent; an intent that matches neither is only logged.
                if (intent.getAction().equals(Constants.getSecretKey() + "500"))
                {
                    savePlayerSettings();
                }
                if (intent.getAction().equals(Constants.getSecretKey() + "122"))
                {
                    refreshViews();
                }
            }
        };
    }

    /**
     * Reads GameCache and AdManager into the cached views, so it needs bindViews to have run.
     * Called on each resume and on the 122 broadcast.
     */
    private void refreshViews()
    {
        soundImage.setImageResource(soundIcons[(GameCache.isSoundOn() ? 1 : 0)]);
        adsImage.setImageResource(adsIcons[(AdManager.isAdsEnabled() ? 1 : 0)]);
        nameEditText.setText(GameCache.getPlayerNick());
        gameCountView.setText(GameCache.getGameCount());
        winCountView.setText(GameCache.getWinCount());
        starCountView.setText(GameCache.getStarCount());
        moneyView.setText(GameCache.getMoney());
        moneyView.startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
    }

    /**
     * Shows the limited history at most once: nothing happens while it is empty, and OK empties
     * it, so later resumes skip the dialog until new history arrives. The dialog is not
     * cancelable, so only OK closes it.
     */
    private void showNextGameDialog()
    {
        if (!GameCache.getLimitedHistory().isEmpty())
        {
            TextView textView = new TextView(this);
            textView.setTextSize(Constants.dialogTextSize);
            textView.setText(GameCache.getLimitedHistory());
            textView.setTextColor(Constants.colorLight);
            textView.setGravity(Gravity.CENTER);
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogNextGame));
            builder.setView(textView)
                    .setPositiveButton("OK", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int id)
                        {
                            GameCache.setLimitedHistory("");
                        }
                    })
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Any exception from this call is swallowed, so it cannot abort onCreate.
     */
    private void reportPlayer()
    {
        try
        {
            com.b.a.a_2.a(GameCache.getPlayerNick());
        } catch (Exception e)
        {
        }
    }

    /**
     * Stores the pixel width and height of the display; referenceHeight is the
     * larger of the two. Each pixel count is divided by the dpi of its own axis. Example: 1080 x
     * 1920 at 440 dpi gives about 2.45 and 4.36 inches, a diagonal of about 5.0.
     */
    public double computeScreenSize()
    {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        Constants.screenWidth = dm.widthPixels;
        Constants.screenHeight = dm.heightPixels;

        if (Constants.screenHeight > Constants.screenWidth)
        {
            Constants.referenceHeight = Constants.screenHeight;
        } else
        {
            Constants.referenceHeight = Constants.screenWidth;
        }


        double diagonalSizeTabletInches = Math.sqrt(Math.pow(Constants.screenWidth / dm.xdpi, 2) + Math.pow(Constants.screenHeight / dm.ydpi, 2));

        return diagonalSizeTabletInches;
    }

    /**
     * Needs screenDiagonal and referenceHeight from computeScreenSize. It must run before
     * bindViews, which applies the sizes set here.
     */
    void setTextSizes()
    {
        double referenceHeight = Constants.referenceHeight;
        // The truncated int drives the bucket checks below; the double feeds only the formula.
        int referenceHeightInt = Double.valueOf(referenceHeight).intValue();

        double COEFFICIENT = 0;

        // Example: a 1280-pixel height on a 5-inch diagonal gives (1 + 1) / 2 = 1. Every height of
        // 230 or more matches one of the checks that follow and replaces this value, so the
        // formula survives only below 230.
        COEFFICIENT = (referenceHeight / 1280 + Constants.screenDiagonal / 5) / 2; // высота - и экран и само приложение
        if (referenceHeightInt >= 2260) COEFFICIENT = 1;
        if (referenceHeightInt >= 1920 & referenceHeightInt < 2260) COEFFICIENT = 1;
        if (referenceHeightInt > 1279 & referenceHeightInt < 1920) COEFFICIENT = 1;
        if (referenceHeightInt > 854 & referenceHeightInt < 1280) COEFFICIENT = 0.95;
        // Boundary example: an 854-pixel height takes 0.75, while 855 takes 0.95.
        if (referenceHeightInt > 480 & referenceHeightInt <= 854) COEFFICIENT = 0.75;
        // This branch uses fixed values for sizeMedium, sizeRegular, sizeLarge and
        // playerListTextSize. It leaves statsTextSize, textSize and nameTextSize unchanged.
        if (referenceHeightInt >= 230 & referenceHeightInt <= 480)
        {
            // Chosen by height alone, whatever the diagonal. Example at 480 pixels: sizeSmall is
            // 36 × 0.65 = 23.4, truncated to 23, and stakeTextSize is 31 × 0.65 = 20.15, truncated
            // to 20.
            COEFFICIENT = 0.65;

            Constants.sizeSmall = Double.valueOf(36 * COEFFICIENT).intValue();
            Constants.sizeMedium = 49;
            Constants.sizeRegular = 33;
            Constants.stakeTextSize = Double.valueOf(31 * COEFFICIENT).intValue();
            Constants.sizeLarge = 15;
            Constants.playerListTextSize = 10;
        } else
        {

            // A diagonal above 6.7 inches replaces the height-based coefficient for every size
            // below; exactly 6.7 is not matched. statsTextSize, textSize and nameTextSize are
            // assigned only in these two branches. Example: a 10-inch screen gives 2, so
            // statsTextSize 40, textSize 28, nameTextSize 60 and sizeMedium 134.
            if (Constants.screenDiagonal > 6.7 && Constants.screenDiagonal < 9)
            {
                // Example: a 7-inch diagonal gives statsTextSize 30, textSize 21 and nameTextSize
                // 45.
                COEFFICIENT = 1.5;

                Logger.log("Core.SCREEN_SIZE COEFFICIENT : " + COEFFICIENT);

                Constants.statsTextSize = Double.valueOf(20 * COEFFICIENT).intValue();
                Constants.textSize = Double.valueOf(14 * COEFFICIENT).intValue();
                Constants.nameTextSize = Double.valueOf(30 * COEFFICIENT).intValue();
            }
            if (Constants.screenDiagonal >= 9)
            {
                COEFFICIENT = 2;

                Logger.log("Core.SCREEN_SIZE COEFFICIENT : " + COEFFICIENT);

                Constants.statsTextSize = Double.valueOf(20 * COEFFICIENT).intValue();
                Constants.textSize = Double.valueOf(14 * COEFFICIENT).intValue();
                Constants.nameTextSize = Double.valueOf(30 * COEFFICIENT).intValue();
            }

            // intValue truncates. Example with 0.75 from an 854-pixel height: sizeSmall 22,
            // sizeMedium 50, sizeRegular 34, stakeTextSize 23, sizeLarge 11, playerListTextSize 9.
            Constants.sizeSmall = Double.valueOf(30 * COEFFICIENT).intValue();
            Constants.sizeMedium = Double.valueOf(67 * COEFFICIENT).intValue();
            Constants.sizeRegular = Double.valueOf(46 * COEFFICIENT).intValue();
            Constants.stakeTextSize = Double.valueOf(31 * COEFFICIENT).intValue();
            Constants.sizeLarge = Double.valueOf(15 * COEFFICIENT).intValue();
            Constants.playerListTextSize = Double.valueOf(12 * COEFFICIENT).intValue();

            // Logged only in this branch; the 230 to 480 branch logs nothing.
            Logger.log("COEFFICIENT : " +
                    COEFFICIENT + " \n " +
                    "Core.SCREEN_SIZE_HEIGHT_PIXELS : " +
                    Constants.screenHeight + " \n " +
                    "Core.SCREEN_SIZE_WIDTH_PIXELS : " +
                    Constants.screenWidth + " \n " +
                    "Core.SCREEN_SIZE : " +
                    Constants.screenDiagonal + " \n " +

                    "setTextSizes :" + " \n " +

                    "Core.TEXT_SIZE_CELL : " +
                    Constants.sizeSmall + "\n " +

                    "Core.TEXT_SIZE_CURRENT_BOCHONOK :" +
                    Constants.sizeMedium + "\n " +

                    "Core.TEXT_SIZE_HISTORY_BOCHONOK : " +
                    Constants.sizeRegular + "\n " +

                    "Core.TEXT_SIZE_STAVKA_ON_CREATE_PREPARE_GAME  : " +
                    Constants.stakeTextSize + "\n " +

                    "Core.TEXT_SIZE_FINANCE : " +
                    Constants.sizeLarge + "\n " +

                    "Core.TEXT_SIZE_LIST_PLAYERS : " +
                    Constants.playerListTextSize);
        }


    }

    /**
     * Flips the ads flag and swaps the icon. GONE here removes the banner from the layout space,
     * unlike the INVISIBLE used by updateBanner. The new flag is saved at once.
     */
    public void listenerAdsMainActivity(View view)
    {
        SoundPlayer.playSecond();
        if (AdManager.isAdsEnabled())
        {
            bannerLayout.setVisibility(View.GONE);
            ((ImageView) view).setImageResource(R.drawable.ic_filmstrip_off_grey600_48dp);
            AdManager.setAdsEnabled(false);
        } else
        {
            bannerLayout.setVisibility(View.VISIBLE);
            ((ImageView) view).setImageResource(R.drawable.ic_filmstrip_grey600_48dp);
            AdManager.setAdsEnabled(true);
        }
        savePlayerSettings();
    }

    /**
     * Pairs with listenerNameEditTextMainActivity: it restores the light background, hides the
     * confirm button v and closes the keyboard. The nick is stored and sent only when it differs
     * from the current one.
     */
    public void listenerChangeNameMainActivity(View v)
    {
        SoundPlayer.playSecond();
        EditText editText = (EditText) findViewById(R.id.nameEditTextMainActivity);
        // Trimming makes a name of only spaces count as empty, which only shows a snackbar.
        String newPlayerName = editText.getText().toString().trim();
        if (newPlayerName.isEmpty())
        {
            Snackbar.make(v, getString(R.string.max_length_name_message), Snackbar.LENGTH_LONG).show();
        } else
        {
            ((TextView) findViewById(R.id.nameEditTextMainActivity)).setBackgroundColor(Constants.colorLight);
            v.setVisibility(View.INVISIBLE);
            hideKeyboard();
            if (!newPlayerName.equals(GameCache.getPlayerNick()))
            {
                GameCache.setPlayerNick(newPlayerName);
                new MessageSender().sendNick(GameCache.getPlayerNick());
            }
        }
    }

    /**
     * Takes the same path as the back key, including the exit message.
     */
    public void listenerExitMainActivity(View view)
    {
        onBackPressed();
    }

    /**
     * This listener and the navigation listeners below play the click sound and pass the target
     * activity class to ChatActivity.openScreen.
     */
    public void listenerFeedbackMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(FeedbackMessageActivity.class);
    }

    public void listenerHelpMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(HelpVideoActivity.class);
    }

    public void listenerInnAppMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(InnAppActivity.class);
    }

    /**
     * Enters edit mode by showing the confirm button and greying the field until
     * listenerChangeNameMainActivity restores it.
     */
    public void listenerNameEditTextMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ((ImageView) findViewById(R.id.buttonChangeNameTextViewMainActivity)).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.nameEditTextMainActivity)).setBackgroundColor(Constants.colorGrayLight);
    }

    /**
     * Settings are saved before the network check, so they are stored even when the snackbar
     * appears instead of the game list.
     */
    public void listenerPlayMainActivity(View view)
    {
        SoundPlayer.playSecond();
        savePlayerSettings();
        if (isNetworkAvailable())
        {
            ChatActivity.openScreen(ListGameActivity.class);
        } else
        {
            Snackbar.make(view, getString(R.string.check_internet_message), Snackbar.LENGTH_LONG).show();
        }
    }

    public void listenerShareMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(ShareActivity.class);
    }

    /**
     * Same pattern as the ads toggle: the icon and the flag flip together and are saved at once.
     * refreshViews later picks the matching icon from soundIcons.
     */
    public void listenerSoundMainActivity(View view)
    {
        SoundPlayer.playSecond();
        if (GameCache.isSoundOn())
        {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_off_grey600_48dp);
            GameCache.setSoundOn(false);
        } else
        {
            ((ImageView) view).setImageResource(R.drawable.ic_volume_high_grey600_48dp);
            GameCache.setSoundOn(true);
        }
        savePlayerSettings();
    }

    public void listenerStarMainActivity(View view)
    {
        SoundPlayer.playSecond();
        ChatActivity.openScreen(StarActivity.class);
    }

    /**
     * super.onBackPressed() is not called. The screen is closed through ChatActivity.closeActivity
     * after the exit message is sent.
     */
    @Override
    public void onBackPressed()
    {
        SoundPlayer.playSecond();
        // The exit message goes out before closeActivity is called.
        new MessageSender().sendExit();
        ChatActivity.setReconnecting(false);
        ChatActivity.setChatActive(true);
        ChatActivity.closeActivity(this);
        ((ImageView) findViewById(R.id.imageViewExitMainActivity)).startAnimation(AnimationUtils.loadAnimation(this, R.anim.exit_scale));
        AdManager.showExitAd();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        instance = this;
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        // The connection thread is started before the settings are loaded.
        ChatActivity.startConnectThread(0);
        createReceiver();
        registerReceiver(receiver, filter);
        loadPlayerSettings();
        Logger.log(" after load ID : " + GameCache.getPlayerName() + " and name :  " + GameCache.getPlayerNick());
        // Both the load default and an empty saved nick open registration. Registration then
        // broadcasts the 500 action, so the new nick is saved here.
        if (GameCache.getPlayerNick().equals("GUEST") || GameCache.getPlayerNick().equals(""))
        {
            ChatActivity.openScreen(RegistrationActivity.class);
        }
        // пересчитываем размер экрана и меняем размер шрифтов
        Constants.screenDiagonal = computeScreenSize();
        setTextSizes();
        bindViews();
        new SoundPlayer();
        reportPlayer();
        // Must run here because onResume adds the banner to bannerLayout.
        updateBanner();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; the settings are saved once more as the screen
        // goes away.
        unregisterReceiver(receiver);
        SoundPlayer.releaseAll();
        savePlayerSettings();
        Logger.log("MainActivity onDestroy()");
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Removing the banner here and adding a fresh one in onResume keeps banners from piling up
        // over pause and resume cycles.
        bannerLayout.removeAllViews();
        Logger.log("MainActivity onPause()");
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        refreshViews();
        bannerLayout.addView(AdManager.loadBanner1(1));
        updateBanner();
        showNextGameDialog();
        Logger.log("MainActivity onResume()");
    }
}
