/* The tracker's preferences (session fields and trackId), one instance per process. */
package prefs;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHelper {
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PrefsHelper instance;
    private final SharedPreferences preferences;

    private PrefsHelper(Context context) {
        // The application context keeps the singleton from holding on to an activity.
        preferences = context.getApplicationContext().getSharedPreferences("tracking_manager", Context.MODE_PRIVATE);
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static PrefsHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (PrefsHelper.class) {
                // This second check stops two threads that both saw null from each building an
                // instance.
                if (instance == null) {
                    instance = new PrefsHelper(context);
                }
            }
        }
        return instance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Returns the same object as getPreferences.
     */
    public SharedPreferences sharedPreferences() {
        return preferences;
    }

    public void putString(String key, String value) {
        // apply writes to disk in the background, while reads on this instance see the new value
        // at once.
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }
}
