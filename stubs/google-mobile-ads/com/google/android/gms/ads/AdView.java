/*
 * Stand-in for the Google Mobile Ads SDK, which this build cannot have: the members the app calls,
 * with no ad server behind them, so no ad is ever delivered.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** A banner slot; a loaded request stays pending, since no ad comes. */
public class AdView extends FrameLayout {
    private AdRequest request;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        this.request = request;
    }

    public boolean isLoading() {
        return request != null;
    }
}
