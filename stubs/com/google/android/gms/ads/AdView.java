// Stand-in for Google Mobile Ads' AdView (the SDK is not served here): a plain view that shows no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
    /**
     * A public field that the SDK's AdView lacks; it holds the request that was last passed to
     * loadAd.
     */
    public AdRequest lastRequest;

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Keeps the request; no ad is fetched or shown. */
    public void loadAd(AdRequest request) {
        lastRequest = request;
    }
}
