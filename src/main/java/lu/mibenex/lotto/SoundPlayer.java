/*
 * Keeps two static MediaPlayers for the game's two sound effects. Constructing a SoundPlayer
 * creates and asynchronously prepares both, replacing whatever players the static fields held. The
 * static play methods start them only when GameCache reports sound on, and releaseAll frees both
 * players and clears the fields.
 */
package lu.mibenex.lotto;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

public class SoundPlayer {

    private static MediaPlayer firstPlayer;
    private static MediaPlayer secondPlayer;

    public SoundPlayer() {
        prepareFirst();
        prepareSecond();
        Logger.log("SoundLotto Construct ");


    }

    /**
     * Plays only when the GameCache sound flag is on. Any exception is swallowed, including the
     * one from a null player after releaseAll().
     */
    public static void playFirst() {

        if (GameCache.isSoundOn()) {
            try {
                firstPlayer.start();
            } catch (Exception e) {
            }
        }

    }

    /**
     * Works like playFirst, except that a failure prints its stack trace.
     */
    public static void playSecond() {

        if (GameCache.isSoundOn()) {
            try {
                secondPlayer.start();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Both players are released before either field is cleared. If the first release throws, for
     * example on a null field after an earlier call, the second player is left unreleased and the
     * fields keep their values.
     */
    public static void releaseAll() {
        try {
            firstPlayer.release();
            secondPlayer.release();
            firstPlayer = null;
            secondPlayer = null;


            Logger.log("SoundLotto onDestroy ");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Any setup error is swallowed. The field can then hold a player that never prepares, and
     * later start calls fail silently inside playFirst.
     */
    public void prepareFirst() {
        try {
            firstPlayer = new MediaPlayer();
            firstPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            // The raw resource is addressed through an android.resource URI made from the package
            // name and a numeric id.
            firstPlayer.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131099648"));
            // prepareAsync returns at once. Until preparation finishes, start fails, and
            // playFirst's catch drops that sound.
            firstPlayer.prepareAsync();
            // This player plays at 0.3 on both channels; the second player uses 0.4.
            firstPlayer.setVolume(0.3f, 0.3f);

        } catch (Exception e) {
        }

    }


    public void prepareSecond() {
        try {
            secondPlayer = new MediaPlayer();
            secondPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            secondPlayer.setDataSource(Lotto.getContext(), Uri.parse("android.resource://" + Lotto.getContext().getPackageName() + "/2131099650"));
            secondPlayer.prepareAsync();
            secondPlayer.setVolume(0.4f, 0.4f);

        } catch (Exception e) {
        }
    }

}
