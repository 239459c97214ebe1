/*
 * Injects a CommentRelatedPostsFragment with three dependencies: an Api, a UserHelper and a
 * FrameworkUtils, each from its own Provider. The constructor stores the providers in the same
 * order they are later read. create passes its arguments unchanged to the constructor.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumReplyPresenterMembersInjector implements MembersInjector<CommentRelatedPostsFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<Api> apiProvider;
    private final Provider<UserHelper> helperProvider;
    /**
     * Provides the FrameworkUtils object, which ends up in the fragment field named
     * sharePreferenceUtils.
     */
    private final Provider<FrameworkUtils> utilsProvider;

    public ForumReplyPresenterMembersInjector(Provider<Api> apiProvider, Provider<UserHelper> helperProvider, Provider<FrameworkUtils> utilsProvider) {
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
        // Each provider has its own guard and assignment. With the flag true, all three are stored
        // even if some are null.
        if (!assertionsOff && utilsProvider == null) {
            throw new AssertionError ();
        }

        this.utilsProvider = utilsProvider;
    }

    public static MembersInjector<CommentRelatedPostsFragment> create(Provider<Api> apiProvider, Provider<UserHelper> helperProvider, Provider<FrameworkUtils> utilsProvider) {
        return new ForumReplyPresenterMembersInjector (apiProvider, helperProvider, utilsProvider);
    }


    @Override
    public void injectMembers(CommentRelatedPostsFragment instance) {
        if (instance == null) {
            // A null target throws before any of the three providers is called.
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.api = apiProvider.get();
            instance.userHelper = helperProvider.get();
            // The three get() calls run in order. An exception from any of them leaves the later
            // fields unassigned, while the earlier fields keep their new values.
            instance.sharePreferenceUtils = utilsProvider.get();
        }
    }
}
