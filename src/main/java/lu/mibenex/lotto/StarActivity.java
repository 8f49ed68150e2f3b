/*
 * Builds the star store screen and, in onCreate, wires its close image and five amount rows to
 * handlers. Each amount handler plays a sound and compares its amount with the star count cached
 * in GameCache. It then either sends the amount through MessageSender and closes the screen, or
 * shows a toast. The screen never changes the cached count itself; it only reads the last value
 * the server sent.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * Store screen with five fixed star amounts; a choice reaches the server only when the star count
 * is at least that amount.
 */
public class StarActivity extends Activity {

    ImageView closeImage;
    LinearLayout layout5;
    LinearLayout layout7;
    LinearLayout layout10;
    LinearLayout layout14;
    LinearLayout layout30;



    public void listenerCloseStarActivity(View x) {
        SoundPlayer.playSecond();
        this.finish();
    }

    /**
     * Example: with a cached count of 12, the 5, 7 and 10 rows send and close, while 14 and 30
     * show the toast. The screen closes right after sending and does not wait for a server reply.
     */
    public void listener_5_StarActivity(View x) {
        SoundPlayer.playSecond();

        // The star count is kept as server text, so it must parse as an integer here or
        // Integer.valueOf throws NumberFormatException.
        if ( 5 <= Integer.valueOf(GameCache.getStarCount())) {
            new MessageSender().sendStars(5);
            this.finish();
        } else {
            // The toast keeps the screen open so that another amount can be chosen.
            Toast.makeText(
                    this,getString(R.string.enough_star_message),
                    Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Makes the same check as listener_5_StarActivity with the amount 7. The later handlers differ
     * only in their amount.
     */
    public void listener_7_StarActivity(View x) {
        SoundPlayer.playSecond();

        if (7 <= Integer.valueOf(GameCache.getStarCount())) {

            new MessageSender().sendStars(7);

            this.finish();
        } else {
            Toast.makeText(
                    this,getString(R.string.enough_star_message),
                    Toast.LENGTH_SHORT).show();
        }

    }


    public void listener_10_StarActivity(View x) {
        SoundPlayer.playSecond();

        if (10 <= Integer.valueOf(GameCache.getStarCount())) {

            new MessageSender().sendStars(10);

            this.finish();
        } else {
            Toast.makeText(
                    this,getString(R.string.enough_star_message),
                    Toast.LENGTH_SHORT).show();
        }

    }


    public void listener_14_StarActivity(View x) {
        SoundPlayer.playSecond();

        if (14 <= Integer.valueOf(GameCache.getStarCount())) {

            new MessageSender().sendStars(14);

            this.finish();
        } else {
            Toast.makeText(
                    this,getString(R.string.enough_star_message),
                    Toast.LENGTH_SHORT).show();
        }

    }


    public void listener_30_StarActivity(View x) {
        SoundPlayer.playSecond();

        if (30 <= Integer.valueOf(GameCache.getStarCount())) {

            new MessageSender().sendStars(30);

            this.finish();
        } else {
            Toast.makeText(
                    this,getString(R.string.enough_star_message),
                    Toast.LENGTH_SHORT).show();
        }

    }




    @Override
    public void onBackPressed() {
        // Plays the same sound as the close image before finishing, so both ways of leaving sound
        // alike.
        SoundPlayer.playSecond();
        this.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_star);

        // Each of these views must exist in activity_star. Otherwise findViewById returns null and
        // the setOnClickListener calls below throw.
        closeImage = (ImageView) findViewById(R.id.imageViewCloseStarStore);
        layout5 = (LinearLayout) findViewById(R.id.linearLayout_5_StarStore);
        layout7 = (LinearLayout) findViewById(R.id.linearLayout_7_StarStore);
        layout10 = (LinearLayout) findViewById(R.id.linearLayout_10_StarStore);
        layout14 = (LinearLayout) findViewById(R.id.linearLayout_14_StarStore);
        layout30 = (LinearLayout) findViewById(R.id.linearLayout_30_StarStore);

        // The listeners are set in code, and each one forwards the clicked view to the matching
        // public handler above.
        closeImage.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listenerCloseStarActivity(x);
            }
        });


        layout5.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listener_5_StarActivity(x);
            }
        });


        layout7.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listener_7_StarActivity(x);
            }
        });

        layout10.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listener_10_StarActivity(x);
            }
        });

        layout14.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listener_14_StarActivity(x);
            }
        });

        layout30.setOnClickListener(new View.OnClickListener() {
            public void onClick(View x) {
                listener_30_StarActivity(x);
            }
        });


        // set the audio channel
        this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
