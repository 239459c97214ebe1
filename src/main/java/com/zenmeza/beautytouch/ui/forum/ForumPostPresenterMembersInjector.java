/*
 * Sets the Api and UserHelper fields of an OtherUserFragment from two Providers whenever
 * injectMembers is called. Construction only checks and stores the providers, so creating this
 * injector fetches nothing.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumPostPresenterMembersInjector implements MembersInjector<OtherUserFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<Api> apiProvider;
    /**
     * Feeds the fragment's userHelper field.
     */
    private final Provider<UserHelper> helperProvider;

    public ForumPostPresenterMembersInjector(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        // With assertionsOff true this guard never fires, so a null helper provider is stored as
        // given.
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static MembersInjector<OtherUserFragment> create(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
        return new ForumPostPresenterMembersInjector (apiProvider, helperProvider);
    }

    @Override
    public void injectMembers(OtherUserFragment instance) {
        if (instance == null) {
            // The target must be an existing object. A null one stops here, before any provider
            // call.
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.api = apiProvider.get();
            // Injecting the same fragment again replaces both fields with fresh provider results.
            instance.userHelper = helperProvider.get();
        }
    }
}
