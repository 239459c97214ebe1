/*
 * Gives an IdolPostListFragment its ForumApi and CacheManager, pulling each from a Provider at the
 * moment injectMembers runs. The ForumApi provider is a separate type from the plain Api provider
 * that several other forum injectors use.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumPresenterMembersInjector implements MembersInjector<IdolPostListFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * Provides the value stored in the fragment's forumApi field on each injection.
     */
    private final Provider<ForumApi> forumApiProvider;
    private final Provider<CacheManager> frameworkProvider;

    public ForumPresenterMembersInjector(Provider<ForumApi> forumApiProvider, Provider<CacheManager> frameworkProvider) {
        if (!assertionsOff && forumApiProvider == null) {
            throw new AssertionError ();
        }

        this.forumApiProvider = forumApiProvider;
        // Like the first check, this never throws while assertionsOff stays true.
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static MembersInjector<IdolPostListFragment> create(Provider<ForumApi> forumApiProvider, Provider<CacheManager> frameworkProvider) {
        return new ForumPresenterMembersInjector (forumApiProvider, frameworkProvider);
    }

    @Override
    public void injectMembers(IdolPostListFragment instance) {
        if (instance == null) {
            // Rejects a null fragment before either provider is used.
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // forumApi is assigned first, so a failure there leaves cacheManager unset.
            instance.forumApi = forumApiProvider.get();
            instance.cacheManager = frameworkProvider.get();
        }
    }

}
