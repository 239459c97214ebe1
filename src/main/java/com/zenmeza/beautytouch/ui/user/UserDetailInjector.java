/*
 * Fills a SetNameFragment's userHelper and api fields from two providers captured at construction;
 * each injection draws a value from both, UserHelper first.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserDetailInjector implements MembersInjector<SetNameFragment> {
  private final Provider<UserHelper> dataHelperProvider;
  private final Provider<Api> apiProvider;

  public UserDetailInjector(
      Provider<UserHelper> dataHelperProvider,
      Provider<Api> apiProvider) {
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<SetNameFragment> create(
      Provider<UserHelper> dataHelperProvider,
      Provider<Api> apiProvider) {
      return new UserDetailInjector(dataHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(SetNameFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Providers are asked again on every call, so injecting the same fragment twice may replace
    // its fields with different objects, depending on each provider's binding.
    instance.userHelper = dataHelperProvider.get();
    instance.api = apiProvider.get();
  }
}
