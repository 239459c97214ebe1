/*
 * Injects a ForumTagFragment with an Api and a UserHelper, each obtained from a Provider when
 * injectMembers runs. The constructor only checks and stores the providers, and create is a static
 * shortcut for it.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumListPresenterMembersInjector implements MembersInjector<ForumTagFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<Api> apiProvider;
    /**
     * Supplies the value written to the fragment's dataHelper field.
     */
    private final Provider<UserHelper> helperProvider;

    public ForumListPresenterMembersInjector(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static MembersInjector<ForumTagFragment> create(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
        return new ForumListPresenterMembersInjector (apiProvider, helperProvider);
    }

    @Override
    public void injectMembers(ForumTagFragment instance) {
        // A null fragment is rejected with a NullPointerException before either provider is used,
        // so no dependency is fetched for nothing.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.api = apiProvider.get();
            // Assigned after api, so a failure in apiProvider.get() leaves dataHelper unset.
            instance.dataHelper = helperProvider.get();
        }
    }
}
