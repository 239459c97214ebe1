/*
 * Binds one preference key to a Converter and stores each value as a string through a PrefsStore2.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

/**
 * Uses to store/load data by using {@link PrefsStore2}.
 */

public class PreferenceItem<T> {

    public PreferenceItem(PrefsStore2 store, Converter<T> converter, String key) {
        this.store = store;
        this.converter = converter;
        this.key = key;
    }

    private final PrefsStore2 store;
    private final Converter<T> converter;
    private final String key;

    @SuppressLint("CommitPrefEdits")
    public void set(T value) {
        SharedPreferences.Editor edit = store.edit();
        edit.putString(key, converter.serialize(value));
        store.commit(edit);
    }

    /**
     * An absent key reaches deserialize as null, so the converter decides the default.
     */
    public T get() {
        SharedPreferences preferences = store.getPreferences();
        String serialize = preferences.getString(key, null);
        return converter.deserialize(serialize);
    }

    /**
     * Commits through the editor directly rather than through store.commit, so the removal is
     * written synchronously.
     */
    @SuppressLint("CommitPrefEdits")
    public void remove2() {
        store.edit().remove(key).commit();
    }
}
