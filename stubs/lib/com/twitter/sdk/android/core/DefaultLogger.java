// Stand-in for Twitter Kit's DefaultLogger: logs through android.util.Log from a minimum level.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) Log.println(priority, tag, msg);
    }
}
