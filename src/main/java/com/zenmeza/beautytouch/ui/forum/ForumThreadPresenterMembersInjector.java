package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import unnamed.acj;
import unnamed.afe;

/**
 * Fills four fields of ForumPostsFragment, including the post queue manager from syncProvider.
 */
public final class ForumThreadPresenterMembersInjector implements acj<ForumPostsFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<Api> apiProvider;
    private final afe<UserHelper> helperProvider;
    private final afe<FrameworkUtils> utilsProvider;
    private final afe<ForumPostQueueManager> syncProvider;

    public ForumThreadPresenterMembersInjector(afe<Api> apiProvider, afe<UserHelper> helperProvider, afe<FrameworkUtils> utilsProvider, afe<ForumPostQueueManager> syncProvider) {
        // All four null checks are skipped since assertionsOff is always true; a null provider
        // fails only on injection.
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

    public static acj<ForumPostsFragment> create(afe<Api> apiProvider, afe<UserHelper> helperProvider, afe<FrameworkUtils> utilsProvider, afe<ForumPostQueueManager> syncProvider) {
        return new ForumThreadPresenterMembersInjector (apiProvider, helperProvider, utilsProvider, syncProvider);
    }

    @Override
    public void ʻ(ForumPostsFragment instance) {
        // A null fragment throws with a message and no provider is asked.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // Assignment runs in field order; if a provider throws, the fields after it keep their
            // old values.
            instance.api = apiProvider.ʼ ();
            instance.userHelper = helperProvider.ʼ ();
            instance.sharePreferenceUtils = utilsProvider.ʼ ();
            instance.forumPostQueueManager = syncProvider.ʼ ();
        }
    }
}
