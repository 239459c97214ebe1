/*
 * Sets the forumApi field of an ArticleDetailFragment2 from one ForumApi provider, rejecting a
 * null fragment with a NullPointerException before the provider is used.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleLikeHandlerMembersInjector
        implements MembersInjector<ArticleDetailFragment2> {
  private final Provider<ForumApi> forumApiProvider;

  public ArticleLikeHandlerMembersInjector(Provider<ForumApi> forumApiProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ArticleDetailFragment2> create(
          Provider<ForumApi> forumApiProvider) {
    return new ArticleLikeHandlerMembersInjector(forumApiProvider);
  }

  @Override
  public void injectMembers( ArticleDetailFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is read again on each call, so the fragment gets whatever ForumApi it yields at
    // injection time.
    instance.forumApi = forumApiProvider.get();
  }
}
