/*
 * Supplies a UserInfoFragment with an Api and a UserHelper, reading each from the provider stored
 * at construction and assigning it directly to the fragment's field.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserProfileInjector implements MembersInjector<UserInfoFragment> {
  private final Provider<Api> apiProvider;
  private final Provider<UserHelper> dataHelperProvider;

  public UserProfileInjector(
      Provider<Api> apiProvider,
      Provider<UserHelper> dataHelperProvider) {
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
  }

  public static MembersInjector<UserInfoFragment> create(
      Provider<Api> apiProvider,
      Provider<UserHelper> dataHelperProvider) {
      return new UserProfileInjector(apiProvider, dataHelperProvider);
  }

  @Override
  public void injectMembers(UserInfoFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Api is assigned before UserHelper; if the Api provider throws, this call does not set
    // userHelper.
    instance.api = apiProvider.get();
    instance.userHelper = dataHelperProvider.get();
  }
}
