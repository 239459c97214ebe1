/*
 * Static helpers: isEnabled always returns false, and getComponent ignores its argument and
 * returns the shared instance.
 */
package unnamed;

import android.app.Application;
import android.content.Context;

public final class AppComponents {
    public static boolean isEnabled(Context context) {
        return false;
    }

    public static SharedInstance getComponent(Application app) {
        return SharedInstance.INSTANCE;
    }
}
