/*
 * Stand-in for the Google Mobile Ads SDK, which this build cannot have: the members the app calls,
 * with no ad server behind them, so no ad is ever delivered.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** Where a native ad's main image or video would show. */
public class MediaView extends FrameLayout {

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
