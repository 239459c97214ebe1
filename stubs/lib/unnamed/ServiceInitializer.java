package unnamed;

import android.app.Application;

/**
 * Stand-in for an unidentified, unserved one-call service start-up: nothing can answer here, so
 * its start does nothing.
 */
public final class ServiceInitializer {
    private ServiceInitializer() {
    }

    public static void init(Application app) {
    }
}
