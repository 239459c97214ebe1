// Stand-in for Twitter Kit's DefaultLogger: logs through android.util.Log from a minimum level.
package com.twitter.sdk.android.core;

import android.util.Log;

public class DefaultLogger implements Logger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }

    public void log(int priority, String tag, String msg) {
        if (priority >= logLevel) Log.println(priority, tag, msg);
    }

    @Override
    public void d(String tag, String text) {
        log(Log.DEBUG, tag, text);
    }

    @Override
    public void w(String tag, String text) {
        log(Log.WARN, tag, text);
    }
}
