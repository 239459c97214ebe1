/*
 * Sets the single userHelper field of a UserForumFragment from a UserHelper provider, after
 * rejecting a null fragment.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserSettingsInjector implements MembersInjector<UserForumFragment> {
  private final Provider<UserHelper> dataHelperProvider;

  public UserSettingsInjector(
      Provider<UserHelper> dataHelperProvider) {
    // The assert guards only when assertions are enabled; otherwise a null provider is kept and
    // fails at the first injection.
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
  }

  public static MembersInjector<UserForumFragment> create(
      Provider<UserHelper> dataHelperProvider) {
      return new UserSettingsInjector(dataHelperProvider);
  }

  @Override
  public void injectMembers(UserForumFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userHelper = dataHelperProvider.get();
  }
}
