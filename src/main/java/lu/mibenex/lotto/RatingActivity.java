/*
 * Collects a star rating and sends it with the device maker and model. For ratings above 3 it then
 * offers the app's store page; for lower ratings it shows a thank-you. The submitted flag links
 * these steps: it disables back, and on the next resume it replaces the content with a thank-you
 * and closes the screen after a short delay. The RatingBar listener updates rating, and only
 * submit reads it.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingActivity extends Activity {

    private TextView submitView;
    private TextView okView;
    private TextView messageView;
    /**
     * Rounded star count; it stays 0 if the bar is never touched, which takes the thank-you path.
     */
    private int rating;
    /**
     * Set only for ratings above 3.
     */
    private boolean submitted = false;
    private LinearLayout ratingLayout;

    public void listenerSubmitRatingActivity(View view) {
        SoundPlayer.playSecond();
        new MessageSender().sendRating(rating, Build.MANUFACTURER + " " + Build.MODEL);
        // Example: 3.5 stars rounds to 4 and takes this path. 3 or less only shows a thank-you and
        // leaves submitted false, so back still works.
        if (rating > 3) {
            submitted = true;
            ratingLayout.removeAllViews();

            messageView.setText(R.string.rating_activity_createAlertDialogRating_feedback);
            ratingLayout.addView(messageView);

            // Ticks are ignored; the OK button appears once, after 2 seconds.
            new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    okView.setText("OK");
                    okView.setTextSize(24);
                    okView.startAnimation(AnimationUtils.loadAnimation(RatingActivity.this, R.anim.exit_scale));
                    ratingLayout.addView(okView);
                    okView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            try {
                                // The store app's market scheme is tried first; if no activity
                                // handles it, the web store page for the same package is opened
                                // instead.
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                            } catch (ActivityNotFoundException anfe) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
                            }
                            ratingLayout.removeAllViews();
                        }
                    });
                }
            }.start();

        } else {
            ratingLayout.removeAllViews();
            messageView.setText(R.string.rating_activity_createAlertDialogRating_thank);
            ratingLayout.addView(messageView);
        }
    }

    @Override
    public void onBackPressed() {
        if (!submitted) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
        // The radius of 40 is in pixels.
        GradientDrawable roundedCorners = new GradientDrawable();
        roundedCorners.setCornerRadius(40);
        roundedCorners.setColor(Constants.colorDarkGray);
        messageView = (TextView) findViewById(R.id.ratingTexyView);
        submitView = (TextView) findViewById(R.id.textView_Submit_RatingActivity);
        okView = (TextView) findViewById(R.id.textView_Ok_RatingActivity);
        messageView.setTextSize(Constants.dialogTextSize);
        messageView.setTextColor(Constants.colorLight);
        messageView.setGravity(Gravity.CENTER);
        ratingLayout = (LinearLayout) findViewById(R.id.ratingBarLinearLayout);
        RatingBar ratingBar = (RatingBar) findViewById(R.id.ratingBar);
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            public void onRatingChanged(RatingBar ratingBar, float rate, boolean fromUser) {
                // Every rating change sets the submit label to size 24 and replays its scale
                // animation.
                submitView.setTextSize(24);
                submitView.startAnimation(AnimationUtils.loadAnimation(RatingActivity.this, R.anim.exit_scale));
                // Math.round on a float returns an int and rounds halves up, so 2.5 becomes 3.
                rating = Math.round(rate);
            }
        });
        // Below Constants.backgroundSdkLevel, the layout gets a flat colour instead of the rounded
        // drawable.
        if (Build.VERSION.SDK_INT < Constants.backgroundSdkLevel) {
            ratingLayout.setBackgroundColor(Constants.colorDarkGray);
        } else {
            ratingLayout.setBackground(roundedCorners);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        if (submitted) {
            // the message view may still be attached if the activity was left before the store opened
            ratingLayout.removeAllViews();
            messageView.setText(R.string.rating_activity_createAlertDialogRating_thank);
            ratingLayout.addView(messageView);
            // Keeps the thank-you on screen for 1.7 seconds before finish; the 1-second ticks are
            // unused.
            new CountDownTimer(1700, 1000) {
                @Override
                public void onTick(long arg0) {
                }

                @Override
                public void onFinish() {
                    finish();
                }
            }.start();
        }
    }
}
