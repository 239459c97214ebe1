package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for Fabric (not served; its crash and event service can't answer here): keeps the kits
 * that the app starts with.
 */
public final class Fabric {
    private static final List<Kit> KITS = new ArrayList<>();

    private Fabric() {
    }

    public static synchronized void with(Context context, Kit... kits) {
        KITS.addAll(Arrays.asList(kits));
    }

    public static synchronized List<Kit> getKits() {
        return new ArrayList<>(KITS);
    }
}
