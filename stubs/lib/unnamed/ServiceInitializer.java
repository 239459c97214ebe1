package unnamed;

import android.app.Application;

/**
 * Stand-in for an unidentified, unserved one-call service start-up: it keeps the application
 * that the service would run on, and nothing else can answer here.
 */
public final class ServiceInitializer {
    private static Application application;

    private ServiceInitializer() {
    }

    public static synchronized void init(Application app) {
        application = app;
    }

    public static synchronized Application getApplication() {
        return application;
    }
}
