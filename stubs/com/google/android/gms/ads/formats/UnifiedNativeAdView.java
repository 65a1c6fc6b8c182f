// Stand-in for Google Mobile Ads' formats.UnifiedNativeAdView: a frame that records its native ad's asset views.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private MediaView mediaView;
    /**
     * Each setter here only keeps the view in a field, with none of the click or impression
     * tracking that the real ad view attaches to its asset views.
     */
    private View headlineView, bodyView, callToActionView, iconView, priceView, starRatingView, storeView, advertiserView;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setMediaView(MediaView view) { mediaView = view; }
    public void setHeadlineView(View view) { headlineView = view; }
    public void setBodyView(View view) { bodyView = view; }
    public void setCallToActionView(View view) { callToActionView = view; }
    public void setIconView(View view) { iconView = view; }
    public void setPriceView(View view) { priceView = view; }
    public void setStarRatingView(View view) { starRatingView = view; }
    public void setStoreView(View view) { storeView = view; }
    public void setAdvertiserView(View view) { advertiserView = view; }
}
