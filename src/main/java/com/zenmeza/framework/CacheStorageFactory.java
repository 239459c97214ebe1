package com.zenmeza.framework;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import unnamed.afe;

/**
 * Supplies a CacheManager through provideLruCache; StorageFactory yields the same type from
 * provideArticleCache, so each binding must use the matching factory.
 */
public final class CacheStorageFactory implements Factory {
  private final NetworkModule module;

  private final afe<Application> applicationProvider;

  private final afe<com.google.gson.e> gsonProvider;

  @Override
  public Object ʼ() {
    return provideCacheStorage();
  }

  public CacheStorageFactory(
      NetworkModule module,
      afe<Application> applicationProvider,
      afe<com.google.gson.e> gsonProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Application and Gson are resolved on each call before the module runs; a null result throws.
   */
  public CacheManager provideCacheStorage() {
    return Preconditions.checkNotNull(
        module.provideLruCache(applicationProvider.ʼ(), gsonProvider.ʼ()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(
      NetworkModule module,
      afe<Application> applicationProvider,
      afe<com.google.gson.e> gsonProvider) {
    return new CacheStorageFactory(module, applicationProvider, gsonProvider);
  }
}
