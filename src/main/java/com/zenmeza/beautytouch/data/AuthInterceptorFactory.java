/*
 * Dagger factory for AuthInterceptor: each interceptor is built with its no-argument constructor
 * and then filled through the MembersInjector, so get() calls share no instance.
 */
package com.zenmeza.beautytouch.data;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new AuthInterceptor and runs the members injector on it before returning it.
 */
public final class AuthInterceptorFactory implements Factory {
  private final MembersInjector<AuthInterceptor> membersInjector;

  public AuthInterceptorFactory(MembersInjector<AuthInterceptor> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public AuthInterceptor createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new AuthInterceptor());
  }

  public static Factory<AuthInterceptor> create(MembersInjector<AuthInterceptor> membersInjector) {
    return new AuthInterceptorFactory(membersInjector);
  }
}
