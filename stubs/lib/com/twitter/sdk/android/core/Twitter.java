// Stand-in for Twitter Kit's Twitter entry point: keeps the configuration given at start.
package com.twitter.sdk.android.core;

import android.util.Log;

/**
 * Unlike the real Kit, which also starts its own services, this stub only stores the
 * configuration.
 */
public class Twitter {
    private static volatile TwitterConfig config;

    public static void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
        if (twitterConfig.logger != null) twitterConfig.logger.log(Log.INFO, "Twitter", "Twitter Kit stand-in initialized");
    }

    private static final Logger DEFAULT_LOGGER = new DefaultLogger(Log.DEBUG);

    public static Logger getLogger() {
        TwitterConfig c = config;
        return c == null || c.logger == null ? DEFAULT_LOGGER : c.logger;
    }

    public static boolean isInitialized() {
        return config != null;
    }
}
