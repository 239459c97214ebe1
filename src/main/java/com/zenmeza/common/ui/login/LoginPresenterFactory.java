package com.zenmeza.common.ui.login;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new LastLoginStore and runs the members injector on it before returning it. Not scoped: every login helper gets its own store.
 */
public final class LoginPresenterFactory implements Factory {
  private final MembersInjector<LastLoginStore> membersInjector;

  /**
   * Checks only with Java assertions enabled.
   */
  public LoginPresenterFactory(MembersInjector<LastLoginStore> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * The store is created first and mContext is filled afterwards, so its constructor cannot use
   * mContext.
   */
  public LastLoginStore createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new LastLoginStore());
  }

  public static Factory<LastLoginStore> create(MembersInjector<LastLoginStore> membersInjector) {
    return new LoginPresenterFactory(membersInjector);
  }
}
