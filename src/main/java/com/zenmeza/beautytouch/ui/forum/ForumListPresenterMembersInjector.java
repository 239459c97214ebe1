package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import unnamed.acj;
import unnamed.afe;

/**
 * Injects api and dataHelper into a ForumTagFragment, despite the presenter in the class name.
 */
public final class ForumListPresenterMembersInjector implements acj<ForumTagFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<Api> apiProvider;
    private final afe<UserHelper> helperProvider;

    public ForumListPresenterMembersInjector(afe<Api> apiProvider, afe<UserHelper> helperProvider) {
        // Both null checks are dead since assertionsOff is always true.
        if (!assertionsOff && apiProvider == null) {
            throw new AssertionError ();
        }

        this.apiProvider = apiProvider;
        if (!assertionsOff && helperProvider == null) {
            throw new AssertionError ();
        }

        this.helperProvider = helperProvider;
    }

    public static acj<ForumTagFragment> create(afe<Api> apiProvider, afe<UserHelper> helperProvider) {
        return new ForumListPresenterMembersInjector (apiProvider, helperProvider);
    }

    @Override
    public void ʻ(ForumTagFragment instance) {
        // A null fragment fails fast with a message.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // Fields are set in constructor order, api first and then the user helper.
            instance.api = apiProvider.ʼ ();
            instance.dataHelper = helperProvider.ʼ ();
        }
    }
}
