package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Injects cacheManager and api into a ForumFragment.
 */
public final class ForumMenuPresenterMembersInjector implements acj<ForumFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<CacheManager> frameworkProvider;
    private final afe<Api> apiProvider;

    public ForumMenuPresenterMembersInjector(afe<CacheManager> frameworkProvider, afe<Api> apiProvider) {
        // Dead checks, because assertionsOff is always true.
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
    }

    public static acj<ForumFragment> create(afe<CacheManager> frameworkProvider, afe<Api> apiProvider) {
        return new ForumMenuPresenterMembersInjector (frameworkProvider, apiProvider);
    }

    @Override
    public void ʻ(ForumFragment instance) {
        // A null fragment fails fast with a message.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The providers are asked on every call; sharing instances depends on them.
            instance.cacheManager = frameworkProvider.ʼ ();
            instance.api = apiProvider.ʼ ();
        }
    }
}
