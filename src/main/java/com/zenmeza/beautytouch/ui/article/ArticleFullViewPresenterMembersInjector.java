/*
 * Injects a RecommendFragment with six dependencies: CacheManager, RecommendApi, ForumApi,
 * ArticleManager, UserHelper and Api. The providers arrive in that order through the constructor
 * or the static create, which forwards them unchanged, and stay fixed afterwards. On each
 * injectMembers call the fragment is null-checked, then every provider is asked once for a value
 * that is written into the matching field, in the order listed. It shares its first five provider
 * types with the ArticleListFragment injector but adds Api and writes the UserHelper to userHelper
 * rather than dataHelper.
 */
package com.zenmeza.beautytouch.ui.article;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManager;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleFullViewPresenterMembersInjector
        implements MembersInjector<RecommendFragment> {
  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  private final Provider<ForumApi> forumApiProvider;

  private final Provider<ArticleManager> managerProvider;

  private final Provider<UserHelper> dataHelperProvider;

  private final Provider<Api> apiProvider;

  public ArticleFullViewPresenterMembersInjector(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider,
          Provider<UserHelper> dataHelperProvider,
          Provider<Api> apiProvider) {
    // With assertions disabled these checks do nothing, and a null provider only shows up later as
    // a NullPointerException during injection.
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
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<RecommendFragment> create(
          Provider<CacheManager> cacheManagerProvider,
          Provider<RecommendApi> recommendApiProvider,
          Provider<ForumApi> forumApiProvider,
          Provider<ArticleManager> managerProvider,
          Provider<UserHelper> dataHelperProvider,
          Provider<Api> apiProvider) {
    return new ArticleFullViewPresenterMembersInjector(
        cacheManagerProvider,
        recommendApiProvider,
        forumApiProvider,
        managerProvider,
        dataHelperProvider,
        apiProvider);
  }

  @Override
  public void injectMembers( RecommendFragment instance) {
    if (instance == null) {
      // The null check comes first so no provider is consulted for a missing fragment.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cacheManager = cacheManagerProvider.get();
    instance.recommendApi = recommendApiProvider.get();
    instance.forumApi = forumApiProvider.get();
    // articleDataManager receives the ArticleManager; if this provider throws, userHelper and api
    // are left unset by this call.
    instance.articleDataManager = managerProvider.get();
    instance.userHelper = dataHelperProvider.get();
    instance.api = apiProvider.get();
  }
}
