// Stand-in for Twitter Kit's Twitter entry point: keeps the configuration given at start.
package com.twitter.sdk.android.core;

import android.util.Log;

public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (twitterConfig.logger != null) twitterConfig.logger.log(Log.INFO, "Twitter", "Twitter Kit stand-in initialized");
    }

    public static boolean isInitialized() {
        return config != null;
    }

    public static TwitterAuthConfig getAuthConfig() {
        return config == null ? null : config.authConfig;
    }
}
