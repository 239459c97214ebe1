/*
 * Builds a CacheManager through NetworkModule.provideArticleCache, using the Application and Gson
 * supplied by two providers, and rejects a null result.
 */
package com.zenmeza.framework;

import com.google.gson.Gson;
import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  private final Provider<Gson> gsonProvider;

  @Override
  public Object get() {
    return provideStorage();
  }

  public StorageFactory(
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
   * Queries Application first, then Gson, on every call. It has the same inputs and return type as
   * CacheStorageFactory, but goes through provideArticleCache instead of provideLruCache.
   */
  public CacheManager provideStorage() {
    return Preconditions.checkNotNull(
        module.provideArticleCache(applicationProvider.get(), gsonProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CacheManager> create(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<Gson> gsonProvider) {
    return new StorageFactory(module, applicationProvider, gsonProvider);
  }
}
