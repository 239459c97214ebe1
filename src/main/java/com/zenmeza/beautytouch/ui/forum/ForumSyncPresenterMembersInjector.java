/*
 * Fills a SelectForumKindFragment with a CacheManager and an Api, drawn from two Providers at
 * injection time. It takes the same providers in the same order as
 * ForumMenuPresenterMembersInjector, for a different target type.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumSyncPresenterMembersInjector implements MembersInjector<SelectForumKindFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * Queried once per injection. The provider decides whether every fragment shares one
     * CacheManager.
     */
    private final Provider<CacheManager> frameworkProvider;
    private final Provider<Api> apiProvider;

    public ForumSyncPresenterMembersInjector(Provider<CacheManager> frameworkProvider, Provider<Api> apiProvider) {
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
    }

    public static MembersInjector<SelectForumKindFragment> create(Provider<CacheManager> frameworkProvider, Provider<Api> apiProvider) {
        return new ForumSyncPresenterMembersInjector (frameworkProvider, apiProvider);
    }

    @Override
    public void injectMembers(SelectForumKindFragment instance) {
        // Checked before either provider is used, so a null target costs no dependency lookups.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The order follows the constructor: cacheManager first, then api. A failure in the
            // first call leaves api unset.
            instance.cacheManager = frameworkProvider.get();
            instance.api = apiProvider.get();
        }
    }
}
