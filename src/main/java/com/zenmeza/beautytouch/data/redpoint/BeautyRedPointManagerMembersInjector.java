/*
 * Fills the sharedPreferences field of an already constructed BeautyRedPointManager from a
 * SharedPreferences provider; the manager must exist before injectMembers is called.
 */
package com.zenmeza.beautytouch.data.redpoint;

import android.content.SharedPreferences;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BeautyRedPointManagerMembersInjector
        implements MembersInjector<BeautyRedPointManager> {
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public BeautyRedPointManagerMembersInjector(
          Provider<SharedPreferences> sharedPreferencesProvider) {
    // The assert only runs when Java assertions are enabled; otherwise a null provider is stored
    // and the failure shows up at the first injectMembers call.
    assert sharedPreferencesProvider != null;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  public static MembersInjector<BeautyRedPointManager> create(
          Provider<SharedPreferences> sharedPreferencesProvider) {
    return new BeautyRedPointManagerMembersInjector(sharedPreferencesProvider);
  }

  @Override
  public void injectMembers( BeautyRedPointManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // get() runs on every injection, so whether managers share one SharedPreferences depends on
    // the provider supplied.
    instance.sharedPreferences = sharedPreferencesProvider.get();
  }
}
