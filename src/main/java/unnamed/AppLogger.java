package unnamed;

import android.util.Log;

/**
 * Log output of the quiz, under the tag "answer". log and info write at debug and info level,
 * logError and error at error level.
 */
public class AppLogger {
    private static final String TAG = "answer";

    public static void log(String msg) {
        // String.valueOf turns a null message into "null", because Log itself throws on a null
        // message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void info(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void logError(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
