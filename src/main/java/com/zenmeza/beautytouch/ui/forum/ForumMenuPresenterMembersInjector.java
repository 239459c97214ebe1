/*
 * Completes a ForumFragment by writing a CacheManager and an Api into its fields, both drawn from
 * Providers at injection time. Here the CacheManager is fetched first, following the constructor's
 * argument order.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumMenuPresenterMembersInjector implements MembersInjector<ForumFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * The source of the fragment's cacheManager. It is called once per injectMembers call.
     */
    private final Provider<CacheManager> frameworkProvider;
    private final Provider<Api> apiProvider;

    public ForumMenuPresenterMembersInjector(Provider<CacheManager> frameworkProvider, Provider<Api> apiProvider) {
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
    }

    public static MembersInjector<ForumFragment> create(Provider<CacheManager> frameworkProvider, Provider<Api> apiProvider) {
        return new ForumMenuPresenterMembersInjector (frameworkProvider, apiProvider);
    }

    @Override
    public void injectMembers(ForumFragment instance) {
        // A null fragment throws before either provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // If the CacheManager provider throws, the api field stays unset because the second
            // assignment never runs.
            instance.cacheManager = frameworkProvider.get();
            instance.api = apiProvider.get();
        }
    }
}
