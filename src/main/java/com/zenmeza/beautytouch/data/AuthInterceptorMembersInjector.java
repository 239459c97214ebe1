/*
 * Dagger members injector for AuthInterceptor, holding one provider per injected field; create()
 * wraps the constructor. Each injectMembers call reads all three providers, so whether
 * interceptors get shared or fresh objects depends on those providers.
 */
package com.zenmeza.beautytouch.data;

import android.app.Application;
import com.google.gson.Gson;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the application, userHelper and gson fields of an AuthInterceptor.
 */
public final class AuthInterceptorMembersInjector implements MembersInjector<AuthInterceptor> {
  private final Provider<Application> applicationProvider;
  private final Provider<UserHelper> userHelperProvider;
  private final Provider<Gson> gsonProvider;

  public AuthInterceptorMembersInjector(
      Provider<Application> applicationProvider,
      Provider<UserHelper> userHelperProvider,
      Provider<Gson> gsonProvider) {
    // These asserts only act when assertions are enabled; otherwise a null provider surfaces as an
    // exception inside injectMembers.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
    assert userHelperProvider != null;
    this.userHelperProvider = userHelperProvider;
    assert gsonProvider != null;
    this.gsonProvider = gsonProvider;
  }

  public static MembersInjector<AuthInterceptor> create(
      Provider<Application> applicationProvider,
      Provider<UserHelper> userHelperProvider,
      Provider<Gson> gsonProvider) {
    return new AuthInterceptorMembersInjector(applicationProvider, userHelperProvider, gsonProvider);
  }

  @Override
  public void injectMembers(AuthInterceptor instance) {
    // The null check comes first, so a null target fails before any provider is asked or any field
    // is set.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
    instance.userHelper = userHelperProvider.get();
    instance.gson = gsonProvider.get();
  }
}
