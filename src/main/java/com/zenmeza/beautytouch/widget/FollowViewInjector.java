/*
 * Supplies a FollowView with an Api and a UserHelper, both from Dagger providers kept since
 * construction. create returns the injector, and injectMembers fills both fields of one view per
 * call, api first, asking each provider anew every time.
 */
package com.zenmeza.beautytouch.widget;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class FollowViewInjector implements MembersInjector<FollowView> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<Api> apiProvider;

  private final Provider<UserHelper> helperProvider;

  public FollowViewInjector(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
    if (!$assertionsOff && apiProvider == null) {
      throw new AssertionError();
    }
    this.apiProvider = apiProvider;
    if (!$assertionsOff && helperProvider == null) {
      throw new AssertionError();
    }
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<FollowView> create(Provider<Api> apiProvider, Provider<UserHelper> helperProvider) {
    return new FollowViewInjector(apiProvider, helperProvider);
  }

  @Override
  public void injectMembers(FollowView instance) {
    // A null view fails fast with this message, before either provider is asked.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.userHelper = helperProvider.get();
  }
}
