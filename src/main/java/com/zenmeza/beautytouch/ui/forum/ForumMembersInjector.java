/*
 * Sets the forumApi field of a PostHotCommentFragment from a single ForumApi provider; create and
 * the constructor build the same injector.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForumMembersInjector implements MembersInjector<PostHotCommentFragment> {
  private final Provider<ForumApi> forumApiProvider;

  public ForumMembersInjector(Provider<ForumApi> forumApiProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<PostHotCommentFragment> create(
      Provider<ForumApi> forumApiProvider) {
    return new ForumMembersInjector(forumApiProvider);
  }

  @Override
  public void injectMembers(PostHotCommentFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // A fresh get() is made on every injection, so whether fragments share one ForumApi depends on
    // how the provider is bound.
    instance.forumApi = forumApiProvider.get();
  }
}
