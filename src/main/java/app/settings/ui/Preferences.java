package app.settings.ui;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

/**
 * Every name hands back the app's default shared preferences, so keys written through one are read
 * through another.
 */
public class Preferences {
    /**
     * get and getSharedPrefs both delegate here, so a change to the store here changes all three.
     */
    public static SharedPreferences of(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static SharedPreferences get(Context context) {
        return of(context);
    }

    public static SharedPreferences getSharedPrefs(Context context) {
        return of(context);
    }
}
