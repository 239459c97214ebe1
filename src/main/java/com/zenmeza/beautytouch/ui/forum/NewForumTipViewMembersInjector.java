/*
 * Writes an Api and a CacheManager into a NewForumTipView, taking each from a Provider when
 * injectMembers runs. It uses the same providers in the same order as
 * ForumHeaderViewMembersInjector, for a different view. The view's fields keep their defaults
 * until injectMembers is called on it.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class NewForumTipViewMembersInjector implements MembersInjector<NewForumTipView> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * The source of the view's api field. It is asked once per injection.
     */
    private final Provider<Api> apiProvider;
    private final Provider<CacheManager> frameworkProvider;

    public NewForumTipViewMembersInjector(Provider<Api> apiProvider, Provider<CacheManager> frameworkProvider) {
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static MembersInjector<NewForumTipView> create(Provider<Api> apiProvider, Provider<CacheManager> frameworkProvider) {
        return new NewForumTipViewMembersInjector (apiProvider, frameworkProvider);
    }


    @Override
    public void injectMembers(NewForumTipView instance) {
        if (instance == null) {
            // A null view is rejected before either provider is used.
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.api = apiProvider.get();
            // Assigned after api, so if apiProvider.get() throws, cacheManager stays unset.
            instance.cacheManager = frameworkProvider.get();
        }
    }
}
