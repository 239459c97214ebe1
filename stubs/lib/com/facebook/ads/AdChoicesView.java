/*
 * Stand-in for Facebook Audience Network (com.facebook.ads, not served): a plain no-ad service.
 * Every load answers "no fill", so feeds show their own rows only. Only what the app calls.
 */
package com.facebook.ads;

import android.content.Context;
import android.widget.LinearLayout;

public class AdChoicesView extends LinearLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        // Ignores both arguments and shows nothing, unlike Facebook's AdChoices icon.
        super(context);
    }
}
