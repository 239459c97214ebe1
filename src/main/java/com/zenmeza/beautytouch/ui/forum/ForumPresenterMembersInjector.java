package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Sets forumApi and cacheManager on an IdolPostListFragment.
 */
public final class ForumPresenterMembersInjector implements acj<IdolPostListFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<ForumApi> forumApiProvider;
    private final afe<CacheManager> frameworkProvider;

    public ForumPresenterMembersInjector(afe<ForumApi> forumApiProvider, afe<CacheManager> frameworkProvider) {
        // Both checks are skipped because assertionsOff is always true.
        if (!assertionsOff && forumApiProvider == null) {
            throw new AssertionError ();
        }

        this.forumApiProvider = forumApiProvider;
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static acj<IdolPostListFragment> create(afe<ForumApi> forumApiProvider, afe<CacheManager> frameworkProvider) {
        return new ForumPresenterMembersInjector (forumApiProvider, frameworkProvider);
    }

    @Override
    public void ʻ(IdolPostListFragment instance) {
        // A null target is rejected before any provider call.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The API is assigned first, so a failing cache provider leaves only the API set.
            instance.forumApi = forumApiProvider.ʼ ();
            instance.cacheManager = frameworkProvider.ʼ ();
        }
    }

}
