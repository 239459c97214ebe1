/*
 * Gives a CommentReplyFragment both an Api and a ForumApi, read from two providers on each
 * injectMembers call; the target type is CommentReplyFragment.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleDataLoaderMembersInjector
        implements MembersInjector<CommentReplyFragment> {
  private final Provider<Api> apiProvider;

  private final Provider<ForumApi> forumApiProvider;

  public ArticleDataLoaderMembersInjector(
          Provider<Api> apiProvider, Provider<ForumApi> forumApiProvider) {
    // These asserts only run when assertions are enabled, so in normal runs a null provider is
    // stored and fails on the first injection.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<CommentReplyFragment> create(
          Provider<Api> apiProvider, Provider<ForumApi> forumApiProvider) {
    return new ArticleDataLoaderMembersInjector(apiProvider, forumApiProvider);
  }

  @Override
  public void injectMembers( CommentReplyFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Api is assigned before forumApi, so a throwing ForumApi provider leaves the new api in place
    // and forumApi unchanged.
    instance.api = apiProvider.get();
    instance.forumApi = forumApiProvider.get();
  }
}
