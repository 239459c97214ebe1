package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stores data in SharedPreferences files.
 */
public class SharedPrefsStore implements PrefsStore2 {
    private final SharedPreferences preferences;

    /**
     * Returns a instance with the context and name of the SharedPreferences
     *
     * @param context application context
     * @param prefsName name of the SharedPreferences file
     */
    public SharedPrefsStore(Context context, String prefsName) {
        if (context == null) {
            throw new IllegalArgumentException("Context must not be null");
        }
        // The file is opened in MODE_PRIVATE under the given name.
        preferences = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    @Override
    public SharedPreferences getPreferences() {
        return preferences;
    }

    @Override
    public SharedPreferences.Editor edit() {
        return preferences.edit();
    }

    @Override
    public boolean commit(SharedPreferences.Editor editor) {
        // apply writes in the background and reports no result, so this always returns true, even
        // if the later disk write fails.
        editor.apply();
        return true;
    }
}
