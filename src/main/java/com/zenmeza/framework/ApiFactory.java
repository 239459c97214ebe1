/*
 * Dagger factory that passes the Retrofit from its provider to NetworkModule.provideApi and
 * returns the resulting Api, rejecting a null result.
 */
package com.zenmeza.framework;

import com.zenmeza.beautytouch.data.Api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class ApiFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideApi();
  }

  public ApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // These asserts are checked only when the JVM runs with assertions enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks the Retrofit provider on every call, so reuse depends on that provider's scoping. A null
   * Api throws NullPointerException with the message below.
   */
  public Api provideApi() {
    return Preconditions.checkNotNull(
        module.provideApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Api> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiFactory(module, retrofitProvider);
  }
}
