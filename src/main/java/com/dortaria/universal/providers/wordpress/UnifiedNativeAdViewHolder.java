package com.dortaria.universal.providers.wordpress;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * A list row that holds only a native ad view.
 */
public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {

    public UnifiedNativeAdViewHolder(NativeAdView adView) {
        super(adView);
    }

    public NativeAdView getAdView() {
        // The cast holds because the constructor accepts only a NativeAdView.
        return (NativeAdView) itemView;
    }
}
