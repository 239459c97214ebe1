/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, not served): a plain no-ad service.
 * Every load answers "no fill", so feeds show their own rows only. Only what the app calls.
 */
package com.facebook.ads;

import android.view.View;
import android.widget.ImageView;

import java.util.EnumSet;

public class NativeAd {
    public enum MediaCacheFlag {
        NONE, ICON, IMAGE, VIDEO;

        public static final EnumSet<MediaCacheFlag> ALL = EnumSet.of(ICON, IMAGE, VIDEO);
    }

    /** An ad image (icon or cover). */
    public static class Image {
    }

    public String getAdTitle() {
        return null;
    }

    public String getAdBody() {
        return null;
    }

    public String getAdSocialContext() {
        return null;
    }

    public String getAdCallToAction() {
        return null;
    }

    public Image getAdIcon() {
        return null;
    }

    /** Nothing to fetch here: the view is cleared. */
    public static void downloadAndDisplayImage(Image image, ImageView imageView) {
        if (imageView != null) {
            imageView.setImageDrawable(null);
        }
    }

    /**
     * Empty here. Facebook's NativeAd tracks clicks and impressions on it.
     */
    public void registerViewForInteraction(View view) {
    }
}
