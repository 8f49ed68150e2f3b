/*
 * Makes the single Application object reachable statically, for code that has no Context of its
 * own.
 */
package lu.mibenex.lotto;

import android.app.Application;
import android.content.Context;

/**
 * The application. It keeps itself in a static field when created, so that classes without a
 * context of their own (broadcasts, ads, sounds, screens opened from the network threads) can reach
 * it.
 */
public class Lotto extends Application {

    private static Lotto instance;

    public static Lotto getInstance() {
        return instance;
    }

    /**
     * instance is set only in onCreate, so calling this before the application is created throws
     * NullPointerException.
     */
    public static Context getContext() {
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
