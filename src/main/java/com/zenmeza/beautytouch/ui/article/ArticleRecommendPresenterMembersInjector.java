/*
 * Injects an ArticleListFragment2 with a CacheManager, a RecommendApi and a ForumApi taken from
 * three providers fixed at construction. create passes the providers unchanged to the constructor,
 * and injectMembers, after rejecting a null fragment, reads each provider once and writes
 * cacheManager, recommendApi and forumApi in that order.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleRecommendPresenterMembersInjector
        implements MembersInjector<ArticleListFragment2> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  private final Provider<ForumApi> forumApiProvider;

  public ArticleRecommendPresenterMembersInjector(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider) {
    // These asserts check the arguments only when assertions are enabled; otherwise a null
    // provider is stored and fails on first use.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert recommendApiProvider != null;
    this.recommendApiProvider = recommendApiProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ArticleListFragment2> create(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider) {
    return new ArticleRecommendPresenterMembersInjector(
        cacheManagerProvider, recommendApiProvider, forumApiProvider);
  }

  @Override
  public void injectMembers( ArticleListFragment2 instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Values are assigned in order, so if a later provider throws, the earlier fields already hold
    // their new values.
    instance.cacheManager = cacheManagerProvider.get();
    instance.recommendApi = recommendApiProvider.get();
    instance.forumApi = forumApiProvider.get();
  }
}
