/*
 * Dagger factory that passes the Retrofit from its provider to NetworkModule.provideRecommendApi
 * and returns the RecommendApi, never null.
 */
package com.zenmeza.framework;

import com.zenmeza.beautytouch.data.RecommendApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class RecommendApiFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideRecommendApi();
  }

  public RecommendApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks the Retrofit provider on every call, so reuse depends on its scoping. A null RecommendApi
   * throws NullPointerException with the message below.
   */
  public RecommendApi provideRecommendApi() {
    return Preconditions.checkNotNull(
        module.provideRecommendApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendApi> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new RecommendApiFactory(module, retrofitProvider);
  }
}
