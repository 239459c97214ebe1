package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Injects cacheManager and api into a SelectForumKindFragment.
 */
public final class ForumSyncPresenterMembersInjector implements acj<SelectForumKindFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<CacheManager> frameworkProvider;
    private final afe<Api> apiProvider;

    public ForumSyncPresenterMembersInjector(afe<CacheManager> frameworkProvider, afe<Api> apiProvider) {
        // Dead null checks because assertionsOff is always true.
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
    }

    public static acj<SelectForumKindFragment> create(afe<CacheManager> frameworkProvider, afe<Api> apiProvider) {
        return new ForumSyncPresenterMembersInjector (frameworkProvider, apiProvider);
    }

    @Override
    public void ʻ(SelectForumKindFragment instance) {
        // A null target fails fast with a message.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The cache is set before the api, so a throwing cache provider leaves api unset.
            instance.cacheManager = frameworkProvider.ʼ ();
            instance.api = apiProvider.ʼ ();
        }
    }
}
