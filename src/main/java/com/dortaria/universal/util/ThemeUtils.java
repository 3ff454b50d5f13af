package com.dortaria.universal.util;

import android.app.Activity;

import androidx.appcompat.app.AppCompatDelegate;

import com.dortaria.universal.App;
import com.dortaria.universal.R;

public class ThemeUtils {

    /** Sets the dark or the day theme, as the saved "NightModeInt" picks. */
    public static void setTheme(Activity activity) {
        // Needs App.onCreate to have run. Only MODE_NIGHT_YES gives the dark theme; every other
        // value gives the day theme.
        if (App.sessionManager.getInt("NightModeInt") == AppCompatDelegate.MODE_NIGHT_YES) {
            activity.setTheme(R.style.DarkTheme);
        } else {
            activity.setTheme(R.style.BaseAppTheme);
        }
    }
}
