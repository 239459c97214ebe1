/*
 * Builds an interceptor list by passing an AuthInterceptor and a DeviceParamsInterceptor from two
 * providers to AppModule.provideInterceptors. The result has the ArrayList type that
 * OkHttpClientFactory takes, and a null list throws.
 */
package com.zenmeza.framework;

import com.zenmeza.beautytouch.data.AuthInterceptor;
import com.zenmeza.beautytouch.data.DeviceParamsInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.ArrayList;

import okhttp3.Interceptor;

import javax.inject.Provider;

public final class InterceptorsFactory implements Factory {
  private final AppModule module;

  /**
   * Its value is passed as the first argument to provideInterceptors.
   */
  private final Provider<AuthInterceptor> firstInterceptorProvider;

  private final Provider<DeviceParamsInterceptor> secondInterceptorProvider;

  @Override
  public Object get() {
    return provideInterceptors();
  }

  public InterceptorsFactory(
      AppModule module,
      Provider<AuthInterceptor> firstInterceptorProvider,
      Provider<DeviceParamsInterceptor> secondInterceptorProvider) {
    assert module != null;
    this.module = module;
    assert firstInterceptorProvider != null;
    this.firstInterceptorProvider = firstInterceptorProvider;
    assert secondInterceptorProvider != null;
    this.secondInterceptorProvider = secondInterceptorProvider;
  }

  /**
   * Arguments are fetched auth first, then device params. The order of interceptors in the
   * returned list is decided by AppModule, not here. Both providers are asked on every call.
   */
  public ArrayList<Interceptor> provideInterceptors() {
    return Preconditions.checkNotNull(
        module.provideInterceptors(
            firstInterceptorProvider.get(),
            secondInterceptorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Returns the factory typed as Factory<ArrayList<Interceptor>>, the form a caller wiring
   * OkHttpClientFactory's interceptor provider would pass.
   */
  public static Factory<ArrayList<Interceptor>> create(
      AppModule module,
      Provider<AuthInterceptor> firstInterceptorProvider,
      Provider<DeviceParamsInterceptor> secondInterceptorProvider) {
    return new InterceptorsFactory(module, firstInterceptorProvider, secondInterceptorProvider);
  }
}
