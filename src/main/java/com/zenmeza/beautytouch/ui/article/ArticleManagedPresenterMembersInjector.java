/*
 * Injects an ArticleListFragment3 with a CacheManager, a RecommendApi, a ForumApi and an
 * ArticleManager. It has the same structure as the other article injectors: providers fixed at
 * construction in the listed order, a null check on the target, then one get() per provider
 * written to its field. Unlike the ArticleListFragment injector, it sets no UserHelper.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManager;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleManagedPresenterMembersInjector
        implements MembersInjector<ArticleListFragment3> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  private final Provider<ForumApi> forumApiProvider;

  private final Provider<ArticleManager> managerProvider;

  public ArticleManagedPresenterMembersInjector(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider) {
    // Each assert is evaluated only with assertions on; otherwise null providers are accepted here
    // and fail at the first injection.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert recommendApiProvider != null;
    this.recommendApiProvider = recommendApiProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  public static MembersInjector<ArticleListFragment3> create(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider) {
    return new ArticleManagedPresenterMembersInjector(
        cacheManagerProvider, recommendApiProvider, forumApiProvider, managerProvider);
  }

  @Override
  public void injectMembers( ArticleListFragment3 instance) {
    if (instance == null) {
      // Thrown before any get(), so a null target causes no provider calls.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cacheManager = cacheManagerProvider.get();
    instance.recommendApi = recommendApiProvider.get();
    instance.forumApi = forumApiProvider.get();
    // The ArticleManager is stored in articleDataManager, the same field name the
    // ArticleListFragment and RecommendFragment injectors use.
    instance.articleDataManager = managerProvider.get();
  }
}
