package com.zenmeza.framework;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import unnamed.afe;

/**
 * Supplies a CacheManager built by provideArticleCache, whereas CacheStorageFactory uses
 * provideLruCache for the same type.
 */
public final class StorageFactory implements Factory {
  private final NetworkModule module;

  private final afe<Application> applicationProvider;

  private final afe<com.google.gson.e> gsonProvider;

  @Override
  public Object ʼ() {
    return provideStorage();
  }

  public StorageFactory(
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
   * Application and Gson are resolved on each call before the module runs; a null cache throws.
   */
  public CacheManager provideStorage() {
    return Preconditions.checkNotNull(
        module.provideArticleCache(applicationProvider.ʼ(), gsonProvider.ʼ()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(
      NetworkModule module,
      afe<Application> applicationProvider,
      afe<com.google.gson.e> gsonProvider) {
    return new StorageFactory(module, applicationProvider, gsonProvider);
  }
}
