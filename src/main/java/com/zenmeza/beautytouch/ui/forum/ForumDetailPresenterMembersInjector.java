package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;

import unnamed.acj;
import unnamed.afe;

/**
 * Injects the forumApi field of a TopicDetailFragment.
 */
public final class ForumDetailPresenterMembersInjector implements acj<TopicDetailFragment> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<ForumApi> forumApiProvider;

    public ForumDetailPresenterMembersInjector(afe<ForumApi> forumApiProvider) {
        // Dead check: assertionsOff is always true, so a null provider is kept.
        if (!assertionsOff && forumApiProvider == null) {
            throw new AssertionError ();
        }

        this.forumApiProvider = forumApiProvider;
    }

    public static acj<TopicDetailFragment> create(afe<ForumApi> forumApiProvider) {
        return new ForumDetailPresenterMembersInjector (forumApiProvider);
    }

    @Override
    public void ʻ(TopicDetailFragment instance) {
        // A null fragment throws with a message.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            instance.forumApi = forumApiProvider.ʼ ();
        }
    }
}
