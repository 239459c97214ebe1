/*
 * Supplies the Application held by NetworkModule, throwing when the module returns null.
 */
package com.zenmeza.framework;

import android.app.Application;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ApplicationFactory implements Factory {
  private final NetworkModule module;

  @Override
  public Object get() {
    return provideApplication();
  }

  public ApplicationFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Reads module.getApplication on each call instead of caching it. A null result throws
   * NullPointerException rather than being passed on.
   */
  public Application provideApplication() {
    return Preconditions.checkNotNull(
        module.getApplication(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Application> create(NetworkModule module) {
    return new ApplicationFactory(module);
  }
}
