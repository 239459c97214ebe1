/*
 * Sets the forumApi field of an ArticleDetailFragment from a ForumApi provider, rejecting a null
 * fragment before the provider is used.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleCommentLoaderMembersInjector
        implements MembersInjector<ArticleDetailFragment> {
  private final Provider<ForumApi> forumApiProvider;

  public ArticleCommentLoaderMembersInjector(Provider<ForumApi> forumApiProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ArticleDetailFragment> create(
          Provider<ForumApi> forumApiProvider) {
    return new ArticleCommentLoaderMembersInjector(forumApiProvider);
  }

  @Override
  public void injectMembers( ArticleDetailFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on each call, so injecting the same fragment again replaces its forumApi with
    // whatever the provider returns at that moment.
    instance.forumApi = forumApiProvider.get();
  }
}
