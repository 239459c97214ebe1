/*
 * Sets the ForumApi field of a TopicDetailFragment that already exists, taking the value from a
 * Provider each time injectMembers is called. The constructor only stores the provider, and create
 * simply wraps the constructor.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumDetailPresenterMembersInjector implements MembersInjector<TopicDetailFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<ForumApi> forumApiProvider;

    public ForumDetailPresenterMembersInjector(Provider<ForumApi> forumApiProvider) {
        if (!assertionsOff && forumApiProvider == null) {
            throw new AssertionError ();
        }

        this.forumApiProvider = forumApiProvider;
    }

    public static MembersInjector<TopicDetailFragment> create(Provider<ForumApi> forumApiProvider) {
        return new ForumDetailPresenterMembersInjector (forumApiProvider);
    }

    @Override
    public void injectMembers(TopicDetailFragment instance) {
        // A null fragment is rejected before the provider is touched.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The provider is queried per call, so each injected fragment receives whatever
            // instance the provider hands out at that moment.
            instance.forumApi = forumApiProvider.get();
        }
    }
}
