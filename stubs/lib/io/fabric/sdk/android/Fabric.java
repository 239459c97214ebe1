package io.fabric.sdk.android;

import android.content.Context;

/**
 * Stand-in for Fabric (not served; its crash and event service can't answer here): starting it
 * with the app's kits does nothing.
 */
public final class Fabric {
    private Fabric() {
    }

    public static void with(Context context, Kit... kits) {
    }
}
