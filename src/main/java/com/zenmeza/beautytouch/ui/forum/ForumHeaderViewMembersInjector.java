/*
 * Fills two fields of a ForumHeaderView, its Api and its CacheManager, from two Providers kept
 * since construction. Nothing is fetched until injectMembers runs, and each later injection asks
 * both providers again.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumHeaderViewMembersInjector implements MembersInjector<ForumHeaderView> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<Api> apiProvider;
    private final Provider<CacheManager> frameworkProvider;

    public ForumHeaderViewMembersInjector(Provider<Api> apiProvider, Provider<CacheManager> frameworkProvider) {
        // assertionsOff is always true, so neither null check throws. A null provider surfaces
        // instead as a NullPointerException when its get() is called during injection.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static MembersInjector<ForumHeaderView> create(Provider<Api> apiProvider, Provider<CacheManager> frameworkProvider) {
        return new ForumHeaderViewMembersInjector (apiProvider, frameworkProvider);
    }

    @Override
    public void injectMembers(ForumHeaderView instance) {
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The fields are set in order, so if apiProvider.get() throws, cacheManager is never
            // assigned.
            instance.api = apiProvider.get();
            instance.cacheManager = frameworkProvider.get();
        }
    }
}
