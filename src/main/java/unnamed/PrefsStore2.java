/*
 * Supplies SharedPreferences and its editors, and decides how edits are committed.
 */
package unnamed;

import android.content.SharedPreferences;

public interface PrefsStore2 {
    SharedPreferences getPreferences();

    SharedPreferences.Editor edit();

    boolean commit(SharedPreferences.Editor editor);
}
