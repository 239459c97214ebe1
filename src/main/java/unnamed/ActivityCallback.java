package unnamed;

import android.app.Activity;

public interface ActivityCallback {
    /**
     * The host app opens the url starting from the given activity.
     */
    void launch(Activity activity, String url);
}
