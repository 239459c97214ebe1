/*
 * Fills five fields of an ArticleListFragment: a CacheManager, a RecommendApi, a ForumApi, an
 * ArticleManager and a UserHelper. The constructor and create both take the providers in that
 * fixed order and keep them for the injector's lifetime, and each injectMembers call takes one
 * value from every provider and writes it into the fragment. No per-fragment state is kept, so one
 * injector can serve any number of fragments, each getting whatever its providers return at that
 * moment.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManager;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleFullPresenterMembersInjector
        implements MembersInjector<ArticleListFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  private final Provider<ForumApi> forumApiProvider;

  private final Provider<ArticleManager> managerProvider;

  private final Provider<UserHelper> dataHelperProvider;

  public ArticleFullPresenterMembersInjector(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider,
          Provider<UserHelper> dataHelperProvider) {
    // Each assert pairs with the assignment after it; with assertions off, a null provider is kept
    // and surfaces as a NullPointerException inside injectMembers.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert recommendApiProvider != null;
    this.recommendApiProvider = recommendApiProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert managerProvider != null;
    this.managerProvider = managerProvider;
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
  }

  public static MembersInjector<ArticleListFragment> create(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider,
          Provider<UserHelper> dataHelperProvider) {
    return new ArticleFullPresenterMembersInjector(
        cacheManagerProvider, recommendApiProvider, forumApiProvider, managerProvider, dataHelperProvider);
  }

  @Override
  public void injectMembers( ArticleListFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cacheManager = cacheManagerProvider.get();
    instance.recommendApi = recommendApiProvider.get();
    instance.forumApi = forumApiProvider.get();
    // The ArticleManager goes into articleDataManager and the UserHelper below into dataHelper, so
    // the fragment's field names differ from the provider names.
    instance.articleDataManager = managerProvider.get();
    instance.dataHelper = dataHelperProvider.get();
  }
}
