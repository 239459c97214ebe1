/*
 * Supplies the FragmentActivity held by ActivityModule, throwing when the module returns null.
 */
package com.zenmeza.framework;

import android.support.v4.app.FragmentActivity;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentManagerFactory implements Factory {
  private final ActivityModule module;

  @Override
  public Object get() {
    return provideFragmentManager();
  }

  public FragmentManagerFactory(ActivityModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * DaggerActivityComponent wraps this factory in DoubleCheck, so there only the first call
   * reaches the module.
   */
  public FragmentActivity provideFragmentManager() {
    return Preconditions.checkNotNull(
        module.provideFragmentManager(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<FragmentActivity> create(ActivityModule module) {
    return new FragmentManagerFactory(module);
  }
}
