/*
 * Fills an AccountManagerFragment with a UserHelper, a LoginHelper and a LoginApi. create is a
 * static shortcut for the constructor. injectMembers takes one value from each stored provider and
 * writes the values into userHelper, loginHelper and loginApi in that order.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.common.ui.login.LoginApi;
import com.zenmeza.common.ui.login.LoginHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BindAccountInjector implements MembersInjector<AccountManagerFragment> {
  private final Provider<UserHelper> dataHelperProvider;
  private final Provider<LoginHelper> loginProvider;
  private final Provider<LoginApi> loginApiProvider;

  public BindAccountInjector(
      Provider<UserHelper> dataHelperProvider,
      Provider<LoginHelper> loginProvider,
      Provider<LoginApi> loginApiProvider) {
    // The asserts are skipped when assertions are disabled, leaving a null provider to fail at its
    // first get().
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert loginProvider != null;
    this.loginProvider = loginProvider;
    assert loginApiProvider != null;
    this.loginApiProvider = loginApiProvider;
  }

  public static MembersInjector<AccountManagerFragment> create(
      Provider<UserHelper> dataHelperProvider,
      Provider<LoginHelper> loginProvider,
      Provider<LoginApi> loginApiProvider) {
    return new BindAccountInjector(dataHelperProvider, loginProvider, loginApiProvider);
  }

  @Override
  public void injectMembers(AccountManagerFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // If a get() throws, the fields assigned before it keep their new values and those after it
    // are left untouched.
    instance.userHelper = dataHelperProvider.get();
    instance.loginHelper = loginProvider.get();
    instance.loginApi = loginApiProvider.get();
  }
}
