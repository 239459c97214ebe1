package com.zenmeza.framework;

import com.zenmeza.beautytouch.data.RecommendApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import unnamed.afe;

/**
 * Resolves Retrofit on each call and passes it to provideRecommendApi; a null RecommendApi throws
 * NullPointerException.
 */
public final class RecommendApiFactory implements Factory {
  private final NetworkModule module;

  private final afe<Retrofit> retrofitProvider;

  @Override
  public Object ʼ() {
    return provideRecommendApi();
  }

  public RecommendApiFactory(NetworkModule module, afe<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  public RecommendApi provideRecommendApi() {
    return Preconditions.checkNotNull(
        module.provideRecommendApi(retrofitProvider.ʼ()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<RecommendApi> create(NetworkModule module, afe<Retrofit> retrofitProvider) {
    return new RecommendApiFactory(module, retrofitProvider);
  }
}
