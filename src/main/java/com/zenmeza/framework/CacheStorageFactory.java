/*
 * Builds a CacheManager through NetworkModule.provideLruCache, using the Application and Gson
 * supplied by two providers, and rejects a null result.
 */
package com.zenmeza.framework;

import com.google.gson.Gson;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CacheStorageFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Gson> gsonProvider;

  @Override
  public Object get() {
    return provideCacheStorage();
  }

  public CacheStorageFactory(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<Gson> gsonProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  /**
   * Both providers are asked on every call, Application first and then Gson, since Java evaluates
   * arguments left to right. StorageFactory takes the same inputs but calls provideArticleCache
   * instead.
   */
  public CacheManager provideCacheStorage() {
    return Preconditions.checkNotNull(
        module.provideLruCache(applicationProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<Gson> gsonProvider) {
    return new CacheStorageFactory(module, applicationProvider, gsonProvider);
  }
}
