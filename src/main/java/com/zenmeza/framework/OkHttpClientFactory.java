package com.zenmeza.framework;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import unnamed.afe;

/**
 * The client depends on the interceptor list, so every call resolves the Application and the whole
 * interceptor list again before the module builds the client.
 */
public final class OkHttpClientFactory implements Factory {
  private final NetworkModule module;

  private final afe<Application> applicationProvider;

  private final afe<ArrayList<Interceptor>> interceptorsProvider;

  @Override
  public Object ʼ() {
    return provideOkHttpClient();
  }

  public OkHttpClientFactory(
      NetworkModule module,
      afe<Application> applicationProvider,
      afe<ArrayList<Interceptor>> interceptorsProvider) {
    assert module != null;
    this.module = module;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert interceptorsProvider != null;
    this.interceptorsProvider = interceptorsProvider;
  }

  /**
   * Whether clients are shared depends on how the caller wraps this factory, since nothing is
   * cached here. A null client throws.
   */
  public OkHttpClient provideOkHttpClient() {
    return Preconditions.checkNotNull(
        module.provideOkHttpClient(
            applicationProvider.ʼ(),
            interceptorsProvider.ʼ()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<OkHttpClient> create(
      NetworkModule module,
      afe<Application> applicationProvider,
      afe<ArrayList<Interceptor>> interceptorsProvider) {
    return new OkHttpClientFactory(module, applicationProvider, interceptorsProvider);
  }
}
