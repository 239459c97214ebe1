/*
 * Builds the OkHttpClient by passing the Application and the interceptor list from two providers
 * to NetworkModule.provideOkHttpClient, rejecting a null client.
 */
package com.zenmeza.framework;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import javax.inject.Provider;

public final class OkHttpClientFactory implements Factory {
  private final NetworkModule module;

  private final Provider<Application> applicationProvider;

  /**
   * Typed as ArrayList rather than List, so only a provider of exactly that type fits.
   */
  private final Provider<ArrayList<Interceptor>> interceptorsProvider;

  @Override
  public Object get() {
    return provideOkHttpClient();
  }

  public OkHttpClientFactory(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<ArrayList<Interceptor>> interceptorsProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert interceptorsProvider != null;
    this.interceptorsProvider = interceptorsProvider;
  }

  /**
   * Both providers are asked on every call, Application first. Any reuse of the client or the list
   * depends on how those providers and the module are scoped.
   */
  public OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            applicationProvider.get(),
            interceptorsProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      Provider<Application> applicationProvider,
      Provider<ArrayList<Interceptor>> interceptorsProvider) {
    return new OkHttpClientFactory(module, applicationProvider, interceptorsProvider);
  }
}
