/*
 * Injects an ArticleVideoFragment with a ForumApi, a RecommendApi and a UserHelper. The three
 * providers are stored once, in that order, through the constructor or create, and injectMembers
 * reads each one per call and assigns forumApi, recommendApi and dataHelper in sequence.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleListFragmentMembersInjector implements MembersInjector<ArticleVideoFragment> {
  private final Provider<ForumApi> forumApiProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  private final Provider<UserHelper> dataHelperProvider;

  public ArticleListFragmentMembersInjector(
          Provider<ForumApi> forumApiProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<UserHelper> dataHelperProvider) {
    // With assertions disabled these checks do nothing, and a null provider only appears as a
    // NullPointerException during injection.
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert recommendApiProvider != null;
    this.recommendApiProvider = recommendApiProvider;
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
  }

  public static MembersInjector<ArticleVideoFragment> create(
          Provider<ForumApi> forumApiProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<UserHelper> dataHelperProvider) {
    return new ArticleListFragmentMembersInjector(
        forumApiProvider, recommendApiProvider, dataHelperProvider);
  }

  @Override
  public void injectMembers( ArticleVideoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.forumApi = forumApiProvider.get();
    instance.recommendApi = recommendApiProvider.get();
    // The UserHelper goes into the field named dataHelper; if an earlier get() throws, this field
    // is left as it was.
    instance.dataHelper = dataHelperProvider.get();
  }
}
