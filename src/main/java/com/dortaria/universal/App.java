/*
 * Creates the shared SessionManager once per process, before any activity reads saved settings.
 */
package com.dortaria.universal;

import android.app.Application;

import com.dortaria.universal.util.SessionManager;

public class App extends Application {
    public static SessionManager sessionManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
    }
}
