/*
 * Stand-in for the Google Mobile Ads SDK, which this build cannot have: the members the app calls,
 * with no ad server behind them, so no ad is ever delivered.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
