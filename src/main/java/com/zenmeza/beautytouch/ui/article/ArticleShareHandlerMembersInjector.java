/*
 * Sets the forumApi field of an ArticleDetailFragment3 from one ForumApi provider, after rejecting
 * a null fragment with a NullPointerException.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleShareHandlerMembersInjector
        implements MembersInjector<ArticleDetailFragment3> {
  private final Provider<ForumApi> forumApiProvider;

  public ArticleShareHandlerMembersInjector(Provider<ForumApi> forumApiProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ArticleDetailFragment3> create(
          Provider<ForumApi> forumApiProvider) {
    return new ArticleShareHandlerMembersInjector(forumApiProvider);
  }

  @Override
  public void injectMembers( ArticleDetailFragment3 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every call, so injecting the same fragment again replaces forumApi with the
    // provider's current value.
    instance.forumApi = forumApiProvider.get();
  }
}
