/*
 * Equips a ForumPostsFragment with four dependencies, an Api, a UserHelper, a FrameworkUtils and a
 * ForumPostQueueManager, each from its own Provider. The constructor checks and stores the
 * providers in argument order, and injectMembers reads them into the fragment's fields in that
 * same order. No dependency is fetched before injection, and each injection fetches all four
 * again.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumThreadPresenterMembersInjector implements MembersInjector<ForumPostsFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<Api> apiProvider;
    private final Provider<UserHelper> helperProvider;
    private final Provider<FrameworkUtils> utilsProvider;
    /**
     * The same provider type feeds CreateForumFragment through ForumSyncHelperMembersInjector. If
     * that provider is scoped, both fragments receive the same queue manager.
     */
    private final Provider<ForumPostQueueManager> syncProvider;

    public ForumThreadPresenterMembersInjector(Provider<Api> apiProvider, Provider<UserHelper> helperProvider, Provider<FrameworkUtils> utilsProvider, Provider<ForumPostQueueManager> syncProvider) {
        // None of the four guards can throw while assertionsOff is true. A null provider would
        // only fail at its own get() call.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
        if (!assertionsOff && utilsProvider == null) {
            throw new AssertionError ();
        }

        this.utilsProvider = utilsProvider;
        if (!assertionsOff && syncProvider == null) {
            throw new AssertionError ();
        }

        this.syncProvider = syncProvider;
    }

    public static MembersInjector<ForumPostsFragment> create(Provider<Api> apiProvider, Provider<UserHelper> helperProvider, Provider<FrameworkUtils> utilsProvider, Provider<ForumPostQueueManager> syncProvider) {
        return new ForumThreadPresenterMembersInjector (apiProvider, helperProvider, utilsProvider, syncProvider);
    }

    @Override
    public void injectMembers(ForumPostsFragment instance) {
        // A null fragment throws here, before any of the four providers is asked.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.api = apiProvider.get();
            instance.userHelper = helperProvider.get();
            // FrameworkUtils is stored in a field named sharePreferenceUtils, as in the reply
            // injector.
            instance.sharePreferenceUtils = utilsProvider.get();
            // Assigned last, so a failure in any earlier get() call leaves forumPostQueueManager
            // unset.
            instance.forumPostQueueManager = syncProvider.get();
        }
    }
}
