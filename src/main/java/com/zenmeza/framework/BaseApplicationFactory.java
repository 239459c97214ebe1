package com.zenmeza.framework;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get call builds a new BaseApplication and runs the members injector on it before returning
 * it.
 */
public final class BaseApplicationFactory implements Factory {
  private final MembersInjector<BaseApplication> membersInjector;

  @Override
  public Object get() {
    return createBaseApplication();
  }

  public BaseApplicationFactory(MembersInjector<BaseApplication> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public BaseApplication createBaseApplication() {
    return MembersInjectors.injectMembers(membersInjector, new BaseApplication());
  }

  public static Factory<BaseApplication> create(MembersInjector<BaseApplication> membersInjector) {
    return new BaseApplicationFactory(membersInjector);
  }
}
