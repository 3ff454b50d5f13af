package com.dortaria.universal.util;

import android.content.Context;

import com.dortaria.universal.Config;

/**
 * The row mode saved for one screen class, or the Config default when none is saved.
 */
public class ViewModeUtils {
    private final Context context;
    private final Class<?> screen;

    public ViewModeUtils(Context context, Class<?> screen) {
        this.context = context;
        this.screen = screen;
    }

    public int getViewMode() {
        // Keyed by the class's full name, so each screen keeps its own mode, and renaming the
        // class loses the saved one.
        return context.getSharedPreferences("view_modes", Context.MODE_PRIVATE)
                .getInt(screen.getName(), Config.DEFAULT_VIEW_MODE);
    }
}
