package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.common.data.helper.UserHelper;

import unnamed.acj;
import unnamed.afe;

/**
 * Gives a CreateForumFragment its postQueueManager and userHelper.
 */
public final class ForumSyncHelperMembersInjector implements acj<CreateForumFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<ForumPostQueueManager> syncProvider;
    private final afe<UserHelper> helperProvider;

    public ForumSyncHelperMembersInjector(afe<ForumPostQueueManager> syncProvider, afe<UserHelper> helperProvider) {
        // Never throws, since assertionsOff is always true.
        if (!assertionsOff && syncProvider == null) {
            throw new AssertionError ();
        }

        this.syncProvider = syncProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static acj<CreateForumFragment> create(afe<ForumPostQueueManager> syncProvider, afe<UserHelper> helperProvider) {
        return new ForumSyncHelperMembersInjector (syncProvider, helperProvider);
    }

    @Override
    public void ʻ(CreateForumFragment instance) {
        // Rejects a null fragment before asking either provider.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The queue manager is set first; sharing it with the forum posts fragment depends on
            // syncProvider.
            instance.postQueueManager = syncProvider.ʼ ();
            instance.userHelper = helperProvider.ʼ ();
        }
    }

}
