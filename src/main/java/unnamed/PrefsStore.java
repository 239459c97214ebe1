/*
 * Caches one wrapper per scope around the app's private SharedPreferences files and exposes string
 * and int reads and writes. getInstance sends a blank scope to a fallback name and reuses an
 * instance once it exists, so repeated lookups of one scope share one SharedPreferences object.
 * Writes use apply() unless the sync flag asks for commit().
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.util.SimpleArrayMap;

@SuppressLint("ApplySharedPref")
public final class PrefsStore {
    /**
     * Keyed by scope. It gains one entry per distinct scope and nothing is ever removed.
     */
    private static SimpleArrayMap<String, PrefsStore> instances = new SimpleArrayMap<>();

    public static PrefsStore getDefault() {
        return getInstance("answer");
    }

    public static PrefsStore getInstance(String scope) {
        // Null, empty and all-whitespace scopes all map to the same fallback file, so "" and "  "
        // return one shared instance.
        if (isBlank(scope)) {
            scope = "spUtils";
        }

        PrefsStore prefsStore = instances.get(scope);

        if (prefsStore == null) {
            prefsStore = new PrefsStore(scope);

            instances.put(scope, prefsStore);
        }

        return prefsStore;
    }

    private SharedPreferences prefs;

    private PrefsStore(String scope) {
        Context context = AppUtils.getContext();

        // MODE_PRIVATE limits the file to this app.
        prefs = context.getSharedPreferences(scope, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        putString(key, value, false);
    }

    // sync: write with commit() instead of apply()
    public void putString(String key, String value, boolean sync)
    {
        SharedPreferences.Editor editor = prefs.edit();

        if (sync) {
            // commit() writes to disk synchronously on the calling thread. apply() updates memory
            // at once and writes in the background.
            editor.putString(key, value).commit();
        } else {
            editor.putString(key, value).apply();
        }
    }

    public String getString(String key) {
        // A missing key reads as an empty string, not null.
        return getString(key, "");
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public void putInt(String key, int value) {
        putInt(key, value, false);
    }

    public void putInt(String key, int value, boolean sync)
    {
        SharedPreferences.Editor editor = prefs.edit();

        if (sync) {
            editor.putInt(key, value).commit();
        } else {
            editor.putInt(key, value).apply();
        }
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    private static boolean isBlank(String value) {
        if (value == null) {
            return true;
        }

        int length = value.length();

        // Returns at the first non-whitespace character: " a" gives false at index 1, while "\t "
        // scans to the end and gives true.
        for (int i = 0; i < length; i++) {
            char ch = value.charAt(i);

            if (!Character.isWhitespace(ch)) {
                return false;
            }
        }

        return true;
    }
}
