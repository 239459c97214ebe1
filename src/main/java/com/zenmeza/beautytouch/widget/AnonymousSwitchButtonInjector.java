/*
 * Gives an AnonymousSwitchButton its mUserHelper from a Dagger provider; create builds the
 * injector and injectMembers does the single field write per button.
 */
package com.zenmeza.beautytouch.widget;

import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class AnonymousSwitchButtonInjector implements MembersInjector<AnonymousSwitchButton> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<UserHelper> helperProvider;

  public AnonymousSwitchButtonInjector(Provider<UserHelper> helperProvider) {
    if (!$assertionsOff && helperProvider == null) {
      throw new AssertionError();
    }
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<AnonymousSwitchButton> create(Provider<UserHelper> helperProvider) {
    return new AnonymousSwitchButtonInjector(helperProvider);
  }

  @Override
  public void injectMembers(AnonymousSwitchButton instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider is asked on every call, so each button gets whatever UserHelper its scope hands
    // out, shared or fresh; the field must not be private for this write to compile.
    instance.mUserHelper = helperProvider.get();
  }
}
