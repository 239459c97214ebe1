package com.zenmeza.framework;

import com.google.gson.Gson;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Each get call asks AppModule again, so reuse of the Gson instance depends on that module. A null
 * result throws.
 */
public final class GsonFactory implements Factory {
  private final AppModule module;

  @Override
  public Object get() {
    return provideGson();
  }

  public GsonFactory(AppModule module) {
    assert module != null;
    this.module = module;
  }

  public Gson provideGson() {
    return Preconditions.checkNotNull(
        module.provideGson(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Gson> create(AppModule module) {
    return new GsonFactory(module);
  }
}
