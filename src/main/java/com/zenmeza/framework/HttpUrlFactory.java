/*
 * Supplies the HttpUrl returned by NetworkModule.provideApiUrl and rejects a null result.
 */
package com.zenmeza.framework;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.HttpUrl;

public final class HttpUrlFactory implements Factory {
  private final NetworkModule module;

  @Override
  public Object get() {
    return provideHttpUrl();
  }

  public HttpUrlFactory(NetworkModule module) {
    assert module != null;
    this.module = module;
  }

  /**
   * Calls the module every time and caches nothing here. A null URL throws NullPointerException.
   */
  public HttpUrl provideHttpUrl() {
    return Preconditions.checkNotNull(
        module.provideApiUrl(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<HttpUrl> create(NetworkModule module) {
    return new HttpUrlFactory(module);
  }
}
