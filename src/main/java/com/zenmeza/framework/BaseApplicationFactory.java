package com.zenmeza.framework;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import unnamed.acj;

/**
 * Each ʼ call builds a new BaseApplication and runs the members injector on it before returning
 * it.
 */
public final class BaseApplicationFactory implements Factory {
  private final acj<BaseApplication> membersInjector;

  @Override
  public Object ʼ() {
    return createBaseApplication();
  }

  public BaseApplicationFactory(acj<BaseApplication> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  public BaseApplication createBaseApplication() {
    return MembersInjectors.ʻ(membersInjector, new BaseApplication());
  }

  public static Factory<BaseApplication> create(acj<BaseApplication> membersInjector) {
    return new BaseApplicationFactory(membersInjector);
  }
}
