package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Gives a NewForumTipView its api and cacheManager fields.
 */
public final class NewForumTipViewMembersInjector implements acj<NewForumTipView> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<Api> apiProvider;
    private final afe<CacheManager> frameworkProvider;

    public NewForumTipViewMembersInjector(afe<Api> apiProvider, afe<CacheManager> frameworkProvider) {
        // Never throws because assertionsOff is always true, so null providers are stored.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static acj<NewForumTipView> create(afe<Api> apiProvider, afe<CacheManager> frameworkProvider) {
        return new NewForumTipViewMembersInjector (apiProvider, frameworkProvider);
    }


    @Override
    public void ʻ(NewForumTipView instance) {
        // A null view is rejected before any provider is asked.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The providers are asked on every call; whether the view shares instances depends on
            // them.
            instance.api = apiProvider.ʼ ();
            instance.cacheManager = frameworkProvider.ʼ ();
        }
    }
}
