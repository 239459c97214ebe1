/*
 * Sets a UserFragment's userHelper and api fields from a UserHelper provider and an Api provider,
 * with one get() each per injection.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserListInjector implements MembersInjector<UserFragment> {
  private final Provider<UserHelper> dataHelperProvider;
  private final Provider<Api> apiProvider;

  public UserListInjector(
      Provider<UserHelper> dataHelperProvider,
      Provider<Api> apiProvider) {
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  public static MembersInjector<UserFragment> create(
      Provider<UserHelper> dataHelperProvider,
      Provider<Api> apiProvider) {
      return new UserListInjector(dataHelperProvider, apiProvider);
  }

  @Override
  public void injectMembers(UserFragment instance) {
    // The exception is thrown before either provider is called, so a null fragment leaves both
    // providers untouched.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userHelper = dataHelperProvider.get();
    instance.api = apiProvider.get();
  }
}
