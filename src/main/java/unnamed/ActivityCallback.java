package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    /**
     * The host app shares the url starting from the given activity.
     */
    void share(Activity activity, String url);
}
