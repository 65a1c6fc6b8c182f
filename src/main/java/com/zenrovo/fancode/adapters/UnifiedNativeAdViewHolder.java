/*
 * Holds a native ad row whose layout contains a UnifiedNativeAdView, and registers each asset
 * child view with it once, so binding code only has to hand an ad to the view returned by
 * getAdView.
 */
package com.zenrovo.fancode.adapters;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.zenrovo.fancode.R;

public class UnifiedNativeAdViewHolder extends RecyclerView.ViewHolder {
    private UnifiedNativeAdView adView;
    public UnifiedNativeAdView getAdView() {
        return adView;
    }
    /**
     * Package-private, so only classes in this package create it; the ad view is looked up once
     * here and reused each time the holder is bound.
     */
    UnifiedNativeAdViewHolder(View view) {
        super(view);
        // The layout must contain ad_view and every asset id below, or the setters receive
        // null.
        adView = view.findViewById(R.id.ad_view);
        adView.setMediaView(adView.findViewById(R.id.ad_media));
// Register the view used for each individual asset.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
    }
}
