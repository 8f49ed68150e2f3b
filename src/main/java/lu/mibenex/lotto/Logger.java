/*
 * Writes debug messages to Logcat under the tag "logActivity" only when debugEnabled is true; as
 * set here it is false, so both methods do nothing.
 */
package lu.mibenex.lotto;

import android.util.Log;

public abstract class Logger {
    private static boolean debugEnabled = false;

    public static void log(String message) {
        if (debugEnabled) {
            Log.d("logActivity", message);
        }
    }

    public static void logMessage(String message) {
        if (debugEnabled) {
            Log.d("logActivity", message);
        }
    }
}
