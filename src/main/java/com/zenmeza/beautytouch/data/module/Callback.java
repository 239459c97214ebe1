package com.zenmeza.beautytouch.data.module;

/**
 * An item of a recommended list, which keeps the list's recommend id it was given.
 */
public interface Callback {
    void onResult(String value);

    /**
     * Returns the recommend id this item got from its list.
     */
    String getRecommendId();
}
