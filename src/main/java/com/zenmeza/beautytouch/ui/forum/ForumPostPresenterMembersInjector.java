package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import unnamed.acj;
import unnamed.afe;

/**
 * Injects api and userHelper into an OtherUserFragment, whatever the class name says.
 */
public final class ForumPostPresenterMembersInjector implements acj<OtherUserFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<Api> apiProvider;
    private final afe<UserHelper> helperProvider;

    public ForumPostPresenterMembersInjector(afe<Api> apiProvider, afe<UserHelper> helperProvider) {
        // Dead checks: assertionsOff is always true, so a null provider fails only on injection.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static acj<OtherUserFragment> create(afe<Api> apiProvider, afe<UserHelper> helperProvider) {
        return new ForumPostPresenterMembersInjector (apiProvider, helperProvider);
    }

    @Override
    public void ʻ(OtherUserFragment instance) {
        // A null target throws with a message instead of failing on a field write.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // One new request per field on each injection; fields are written api first.
            instance.api = apiProvider.ʼ ();
            instance.userHelper = helperProvider.ʼ ();
        }
    }
}
