/*
 * Gives a CreateForumFragment a ForumPostQueueManager and a UserHelper, each fetched from a
 * Provider when injectMembers is called. This injector only hands the queue manager over and calls
 * nothing on it.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumSyncHelperMembersInjector implements MembersInjector<CreateForumFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    /**
     * Supplies the value stored in the fragment's postqueueManager field.
     */
    private final Provider<ForumPostQueueManager> syncProvider;
    private final Provider<UserHelper> helperProvider;

    public ForumSyncHelperMembersInjector(Provider<ForumPostQueueManager> syncProvider, Provider<UserHelper> helperProvider) {
        if (!assertionsOff && syncProvider == null) {
            throw new AssertionError ();
        }

        this.syncProvider = syncProvider;
        // Never throws while assertionsOff is true, so a null helper provider only fails later, at
        // its get() call.
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static MembersInjector<CreateForumFragment> create(Provider<ForumPostQueueManager> syncProvider, Provider<UserHelper> helperProvider) {
        return new ForumSyncHelperMembersInjector (syncProvider, helperProvider);
    }

    @Override
    public void injectMembers(CreateForumFragment instance) {
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The queue manager is assigned before the user helper, so if its provider throws,
            // userHelper is not touched.
            instance.postqueueManager = syncProvider.get();
            instance.userHelper = helperProvider.get();
        }
    }

}
