/*
 * Sets two fields of BeautyTouchApp from providers. cacheManger comes from the CacheManager
 * provider and gsonDataManager from the SharedPrefsCache provider. create() is a static shortcut
 * for the constructor, and each injectMembers call asks both providers again.
 */
package com.zenmeza.beautytouch;

import com.zenmeza.framework.CacheManager;
import com.zenmeza.framework.SharedPrefsCache;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the cacheManger and gsonDataManager fields of the application.
 */
public final class AppInjectorFactory implements MembersInjector<BeautyTouchApp> {
  private final Provider<CacheManager> cacheManagerProvider;
  private final Provider<SharedPrefsCache> prefsCacheProvider;

  public AppInjectorFactory(
      Provider<CacheManager> cacheManagerProvider,
      Provider<SharedPrefsCache> prefsCacheProvider) {
    // These asserts only run when Java assertions are enabled; otherwise a null provider is stored
    // and only fails once injectMembers calls it.
    assert cacheManagerProvider != null;
    this.cacheManagerProvider = cacheManagerProvider;
    assert prefsCacheProvider != null;
    this.prefsCacheProvider = prefsCacheProvider;
  }

  public static MembersInjector<BeautyTouchApp> create(
      Provider<CacheManager> cacheManagerProvider,
      Provider<SharedPrefsCache> prefsCacheProvider) {
    return new AppInjectorFactory(cacheManagerProvider, prefsCacheProvider);
  }

  @Override
  public void injectMembers(BeautyTouchApp instance) {
    // A null app throws at once, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.cacheManger = cacheManagerProvider.get();
    instance.gsonDataManager = prefsCacheProvider.get();
  }
}
