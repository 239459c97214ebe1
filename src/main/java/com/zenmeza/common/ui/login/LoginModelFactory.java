package com.zenmeza.common.ui.login;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new LoginHelper and runs the members injector on it before returning it.
 */
public final class LoginModelFactory implements Factory {
  private final MembersInjector<LoginHelper> membersInjector;

  public LoginModelFactory(MembersInjector<LoginHelper> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Nothing is cached here; DaggerActivityComponent wraps this factory in DoubleCheck.provider, so
   * one LoginHelper serves each component.
   */
  public LoginHelper createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new LoginHelper());
  }

  public static Factory<LoginHelper> create(MembersInjector<LoginHelper> membersInjector) {
    return new LoginModelFactory(membersInjector);
  }
}
