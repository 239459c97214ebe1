/*
 * Injects an ArticleFragment with an Api, a CacheManager and a Gson, each taken from its own
 * provider. The providers are fixed at construction in the order api, cache manager, Gson, and
 * create forwards them unchanged; injectMembers then reads each provider once and assigns the
 * three fields in that same order.
 */
package com.zenmeza.beautytouch.ui.article;

import com.google.gson.Gson;
import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleContentLoaderMembersInjector implements MembersInjector<ArticleFragment> {
  private final Provider<Api> apiProvider;

  private final Provider<CacheManager> cacheManagerProvider;

  private final Provider<Gson> gsonProvider;

  public ArticleContentLoaderMembersInjector(
          Provider<Api> apiProvider,
          Provider<CacheManager> cacheManagerProvider,
          Provider<Gson> gsonProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<ArticleFragment> create(
          Provider<Api> apiProvider,
          Provider<CacheManager> cacheManagerProvider,
          Provider<Gson> gsonProvider) {
    return new ArticleContentLoaderMembersInjector(apiProvider, cacheManagerProvider, gsonProvider);
  }

  @Override
  public void injectMembers( ArticleFragment instance) {
    // Null is checked before any provider is touched, so a null fragment triggers no get() calls.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.cacheManager = cacheManagerProvider.get();
    // If a provider's get() throws, the fields assigned above keep their new values and the later
    // ones keep their old ones.
    instance.gson = gsonProvider.get();
  }
}
