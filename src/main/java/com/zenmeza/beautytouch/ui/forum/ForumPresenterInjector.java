/*
 * Injects ForumApi, Api and CacheManager into a ForumHomeFragment's fields once it exists. The
 * three providers are captured by the constructor and checked only by assert. Each injectMembers
 * call asks every provider for one value and assigns the values in declaration order.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForumPresenterInjector implements MembersInjector<ForumHomeFragment> {
  private final Provider<ForumApi> forumApiProvider;
  private final Provider<Api> apiProvider;
  /**
   * Despite the name, this holds the CacheManager provider that fills the fragment's cacheManager
   * field.
   */
  private final Provider<CacheManager> frameworkProvider;

  public ForumPresenterInjector(
      Provider<ForumApi> forumApiProvider,
      Provider<Api> apiProvider,
      Provider<CacheManager> frameworkProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert frameworkProvider != null;
    this.frameworkProvider = frameworkProvider;
  }

  public static MembersInjector<ForumHomeFragment> create(
      Provider<ForumApi> forumApiProvider,
      Provider<Api> apiProvider,
      Provider<CacheManager> frameworkProvider) {
      return new ForumPresenterInjector(forumApiProvider, apiProvider, frameworkProvider);
  }

  @Override
  public void injectMembers(ForumHomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These fields are assigned directly rather than through setters, so they must stay accessible
    // from this package.
    instance.forumApi = forumApiProvider.get();
    instance.api = apiProvider.get();
    instance.cacheManager = frameworkProvider.get();
  }
}
