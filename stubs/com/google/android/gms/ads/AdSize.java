// Stand-in for Google Mobile Ads' AdSize (the SDK is not served here): a size in dp, and a banner's height in pixels.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    /** The standard banner, 320 x 50 dp. */
    public static final AdSize BANNER = new AdSize(320, 50);

    public final int width;
    public final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** The height in pixels on the context's display. */
    public int getHeightInPixels(Context context) {
        return Math.round(height * context.getResources().getDisplayMetrics().density);
    }
}
