package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Gives a ForumHeaderView its api and cacheManager.
 */
public final class ForumHeaderViewMembersInjector implements acj<ForumHeaderView> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<Api> apiProvider;
    private final afe<CacheManager> frameworkProvider;

    public ForumHeaderViewMembersInjector(afe<Api> apiProvider, afe<CacheManager> frameworkProvider) {
        // Never throws because assertionsOff is always true.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static acj<ForumHeaderView> create(afe<Api> apiProvider, afe<CacheManager> frameworkProvider) {
        return new ForumHeaderViewMembersInjector (apiProvider, frameworkProvider);
    }

    @Override
    public void ʻ(ForumHeaderView instance) {
        // Rejects a null view before any provider is asked.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The api is set before the cache, so a throwing cache provider leaves cacheManager
            // unset.
            instance.api = apiProvider.ʼ ();
            instance.cacheManager = frameworkProvider.ʼ ();
        }
    }
}
