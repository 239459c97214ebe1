/*
 * Dagger members injector that gives a DeviceParamsInterceptor its Application from the provider,
 * which is asked again on every injectMembers call; create() wraps the constructor.
 */
package com.zenmeza.beautytouch.data;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the application field of a DeviceParamsInterceptor.
 */
public final class DeviceParamsInterceptorMembersInjector implements MembersInjector<DeviceParamsInterceptor> {
  private final Provider<Application> applicationProvider;

  public DeviceParamsInterceptorMembersInjector(
      Provider<Application> applicationProvider) {
    // Only enforced when assertions are on; otherwise a null provider shows up inside
    // injectMembers.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<DeviceParamsInterceptor> create(
      Provider<Application> applicationProvider) {
    return new DeviceParamsInterceptorMembersInjector(applicationProvider);
  }

  @Override
  public void injectMembers(DeviceParamsInterceptor instance) {
    // A null target throws before the provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
  }
}
