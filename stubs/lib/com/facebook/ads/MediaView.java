/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, not served): a plain no-ad service.
 * Every load answers "no fill", so feeds show their own rows only. Only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        // Only kept. Facebook's MediaView shows the ad media.
        this.nativeAd = nativeAd;
    }
}
