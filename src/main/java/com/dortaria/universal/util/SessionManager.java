package com.dortaria.universal.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's saved settings, such as "NightModeInt".
 */
public class SessionManager {
    public static final String PREFS_NAME = "session";
    private final SharedPreferences preferences;

    public SessionManager(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** The saved value, or 0 when none is saved. */
    public int getInt(String key) {
        // When nothing is saved, 0 never equals MODE_NIGHT_YES, so ThemeUtils picks the day theme.
        return preferences.getInt(key, 0);
    }
}
