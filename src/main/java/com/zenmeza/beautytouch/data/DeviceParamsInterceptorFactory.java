/*
 * Dagger factory that makes a fresh DeviceParamsInterceptor on each call, filled by the given
 * MembersInjector; create() wraps the constructor.
 */
package com.zenmeza.beautytouch.data;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new DeviceParamsInterceptor and runs the members injector on it before returning it.
 */
public final class DeviceParamsInterceptorFactory implements Factory {
  private final MembersInjector<DeviceParamsInterceptor> membersInjector;

  public DeviceParamsInterceptorFactory(MembersInjector<DeviceParamsInterceptor> membersInjector) {
    // Checked only when assertions are enabled; otherwise a null injector fails on the first
    // createInstance.
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public DeviceParamsInterceptor createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new DeviceParamsInterceptor());
  }

  public static Factory<DeviceParamsInterceptor> create(MembersInjector<DeviceParamsInterceptor> membersInjector) {
    return new DeviceParamsInterceptorFactory(membersInjector);
  }
}
