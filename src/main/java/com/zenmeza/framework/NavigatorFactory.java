/*
 * Exposes the DeepLinkRouter built by AppModule as a Dagger factory, so the graph can supply it
 * wherever a router is requested.
 */
package com.zenmeza.framework;

import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Every get call delegates to AppModule.provideNavigator; a null router throws instead of being
 * returned.
 */
public final class NavigatorFactory implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideNavigator();
  }

  public NavigatorFactory(AppModule module) {
    // Only checked with assertions enabled. Otherwise a null module is stored, and the first get
    // throws inside provideNavigator.
    assert module != null;
    this.module = module;
  }

  public DeepLinkRouter provideNavigator() {
    return Preconditions.checkNotNull(
        module.provideNavigator(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DeepLinkRouter> create(AppModule module) {
    return new NavigatorFactory(module);
  }
}
