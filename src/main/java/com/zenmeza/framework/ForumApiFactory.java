/*
 * Dagger factory that passes the Retrofit from its provider to NetworkModule.provideForumApi and
 * returns the ForumApi, never null.
 */
package com.zenmeza.framework;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class ForumApiFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideForumApi();
  }

  public ForumApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    // Only checked when assertions are enabled.
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks the Retrofit provider on every call. A null ForumApi from the module throws
   * NullPointerException with the given message.
   */
  public ForumApi provideForumApi() {
    return Preconditions.checkNotNull(
        module.provideForumApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<ForumApi> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new ForumApiFactory(module, retrofitProvider);
  }
}
