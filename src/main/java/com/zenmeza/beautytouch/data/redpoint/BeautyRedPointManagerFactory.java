/*
 * Builds BeautyRedPointManager objects: each get() or createInstance() call constructs a new
 * manager and passes it through the stored members injector, so its injected fields are set before
 * it is returned.
 */
package com.zenmeza.beautytouch.data.redpoint;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class BeautyRedPointManagerFactory implements Factory {
  private final MembersInjector<BeautyRedPointManager> managerProvider;

  public BeautyRedPointManagerFactory( MembersInjector<BeautyRedPointManager> managerProvider) {
    assert managerProvider != null;
    this.managerProvider = managerProvider;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  /**
   * Nothing is cached here, so every call yields a separate manager; callers wanting one shared
   * instance must keep the result themselves.
   */
  public BeautyRedPointManager createInstance() {
    return MembersInjectors.injectMembers(managerProvider, new BeautyRedPointManager());
  }

  public static Factory<BeautyRedPointManager> create(
          MembersInjector<BeautyRedPointManager> managerProvider) {
    return new BeautyRedPointManagerFactory(managerProvider);
  }
}
