/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, not served): a plain no-ad service.
 * Every load answers "no fill", so feeds show their own rows only. Only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.EnumSet;

public class NativeAdsManager {
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;

    /**
     * Ignores both arguments; the real manager requests that many ads for the placement.
     */
    public NativeAdsManager(Context context, String placementId, int numAdsRequested) {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Answers "no fill" on the main thread, after the call returns, as the service would. */
    public void loadAds(EnumSet<NativeAd.MediaCacheFlag> mediaCacheFlags) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onAdError(AdError.NO_FILL);
                }
            }
        });
    }

    public NativeAd nextNativeAd() {
        return null;
    }

    public int getUniqueNativeAdCount() {
        return 0;
    }
}
