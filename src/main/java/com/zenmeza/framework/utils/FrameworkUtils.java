/*
 * Wraps the injected preferences for reading and writing strings and the two forum filter indexes;
 * every read and write in these methods goes through preferences. Writes use apply(), which
 * updates the in-memory values at once and saves to disk in the background. A read right after a
 * write therefore sees the new value.
 */
package com.zenmeza.framework.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Inject;

/**
 * Small preference helper over the app's shared preferences. The forum filters are indexes:
 * 0 all, 1 anonymous, 2 real name.
 */
public class FrameworkUtils {
    private static final String KEY_SEND_FORUM_FILTER = "send_forum_filter";
    private static final String KEY_REPLY_FORUM_FILTER = "reply_forum_filter";
    private static final String KEY_LATEST_VERSION = "latest_version";

    /**
     * Filled by field injection; calling any method before that throws NullPointerException.
     */
    @Inject
    public SharedPreferences preferences;
    @Inject
    public Gson gson;
    @Inject
    public SharedPreferences cachedPreferences;

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveString(String key, String value) {
        putString(key, value);
    }

    /**
     * Null until setLatestVersion has stored a value.
     */
    public String getLatestVersion() {
        return getString(KEY_LATEST_VERSION, null);
    }

    public void setLatestVersion(String version) {
        putString(KEY_LATEST_VERSION, version);
    }

    /** Filter of the posts the user sent. */
    public int getSendForumFilter() {
        // Defaults to 0, the all filter, when nothing was saved.
        return preferences.getInt(KEY_SEND_FORUM_FILTER, 0);
    }

    public void setSendForumFilter(int filter) {
        preferences.edit().putInt(KEY_SEND_FORUM_FILTER, filter).apply();
    }

    /**
     * getForumFilter and getCommentFilter read the same keys as the send and reply getters.
     */
    public int getForumFilter() {
        return getSendForumFilter();
    }

    /** Filter of the posts the user replied to. */
    public int getReplyForumFilter() {
        return preferences.getInt(KEY_REPLY_FORUM_FILTER, 0);
    }

    public void setReplyForumFilter(int filter) {
        preferences.edit().putInt(KEY_REPLY_FORUM_FILTER, filter).apply();
    }

    public int getCommentFilter() {
        return getReplyForumFilter();
    }
}
