/*
 * Lets the player share a text invitation through one of three messenger apps, each picked by
 * package name. shareTo checks the package with isAppInstalled. Only if the app is installed does
 * it start a chooser for a plain-text send aimed at that package. Each listener finishes the
 * activity whether or not anything was shared.
 */
package lu.mibenex.lotto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;

public class ShareActivity
        extends Activity
{
    /**
     * Does nothing when the app is not installed, so the player gets no message in that case.
     */
    private void shareTo(String appPackage)
    {
        if (isAppInstalled(this, appPackage))
        {
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            // setPackage limits the send to that one app, so the chooser offers only its matching
            // targets.
            shareIntent.setPackage(appPackage);
            // Joins the share text, the player's nick and the link text with no separators added.
            String shareMessage = getString(R.string.share_message) + GameCache.getPlayerNick() + getString(R.string.share_message_link);
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareMessage);
            startActivity(Intent.createChooser(shareIntent, "Share with"));
        }
    }


    private boolean isAppInstalled(Context context, String packageName)
    {
        boolean result;
        PackageManager packageManager = context.getPackageManager();
        try
        {
            // getPackageInfo throws NameNotFoundException for a package that is not installed,
            // which is mapped to false.
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            result = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            result = false;
        }
        return result;
    }

    public void listenerTelegramShareActivity(View view)
    {
        SoundPlayer.playSecond();
        shareTo("org.telegram.messenger");
        finish();
    }

    public void listenerViberShareActivity(View view)
    {
        SoundPlayer.playSecond();
        shareTo("com.viber.voip");
        finish();
    }

    public void listenerWatsAppShareActivity(View view)
    {
        SoundPlayer.playSecond();
        shareTo("com.whatsapp");
        finish();
    }

    @Override
    public void onBackPressed()
    {
        SoundPlayer.playSecond();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
}
