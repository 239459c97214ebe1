package unnamed;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import org.joda.time.DateTimeZone;

import java.util.TimeZone;

/**
 * Stand-in for an unidentified, unserved one-call library start-up (like JodaTimeAndroid.init):
 * keeps Joda-Time's default zone in step with the device's zone, now and when it changes.
 */
public final class LibraryInitializer {
    private static boolean done;

    private LibraryInitializer() {
    }

    public static synchronized void init(Application application) {
        if (done) {
            return;
        }
        done = true;
        DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
        application.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                TimeZone.setDefault(null);
                DateTimeZone.setDefault(DateTimeZone.forTimeZone(TimeZone.getDefault()));
            }
        }, new IntentFilter(Intent.ACTION_TIMEZONE_CHANGED));
    }
}
