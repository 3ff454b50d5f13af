package com.dortaria.universal.util;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class Helper {

    /** Loads a banner request into the given ad view. */
    public static void admobLoader(Context context, AdView adView) {
        // Sends a default request. Each call starts a new load.
        adView.loadAd(new AdRequest.Builder().build());
    }
}
