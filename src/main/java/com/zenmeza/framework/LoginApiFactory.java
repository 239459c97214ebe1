/*
 * Dagger factory that passes the Retrofit from its provider to NetworkModule.provideLoginApi and
 * returns the LoginApi, never null.
 */
package com.zenmeza.framework;

import com.zenmeza.common.ui.login.LoginApi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.Retrofit;

import javax.inject.Provider;

public final class LoginApiFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Retrofit> retrofitProvider;

  @Override
  public Object get() {
    return provideLoginApi();
  }

  public LoginApiFactory(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    assert module != null;
    this.module = module;
    assert retrofitProvider != null;
    this.retrofitProvider = retrofitProvider;
  }

  /**
   * Asks the Retrofit provider on every call. A null LoginApi throws NullPointerException with the
   * message below.
   */
  public LoginApi provideLoginApi() {
    return Preconditions.checkNotNull(
        module.provideLoginApi(retrofitProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<LoginApi> create(NetworkModule module, Provider<Retrofit> retrofitProvider) {
    return new LoginApiFactory(module, retrofitProvider);
  }
}
