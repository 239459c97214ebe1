/*
 * Supplies a LoginDelegateActivity with a LoginHelper, an AuthManager and a UserHelper by
 * assigning each provider's value to the activity's fields. The injector holds no state beyond the
 * three providers, so one instance can serve every activity it is given.
 */
package com.zenmeza.beautytouch.ui.login;

import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.common.ui.login.LoginHelper;
import com.zenmeza.framework.auth.AuthManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginDelegateActivityInjector implements MembersInjector<LoginDelegateActivity> {
  private final Provider<LoginHelper> loginProvider;
  private final Provider<AuthManager> authProvider;
  private final Provider<UserHelper> dataHelperProvider;

  public LoginDelegateActivityInjector(
      Provider<LoginHelper> loginProvider,
      Provider<AuthManager> authProvider,
      Provider<UserHelper> dataHelperProvider) {
    assert loginProvider != null;
    this.loginProvider = loginProvider;
    assert authProvider != null;
    this.authProvider = authProvider;
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
  }

  public static MembersInjector<LoginDelegateActivity> create(
      Provider<LoginHelper> loginProvider,
      Provider<AuthManager> authProvider,
      Provider<UserHelper> dataHelperProvider) {
      return new LoginDelegateActivityInjector(loginProvider, authProvider, dataHelperProvider);
  }

  @Override
  public void injectMembers(LoginDelegateActivity instance) {
    if (instance == null) {
      // A null activity is rejected before any provider is asked for a value.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.loginHelper = loginProvider.get();
    // The AuthManager is stored in the field named authFactory.
    instance.authFactory = authProvider.get();
    instance.userHelper = dataHelperProvider.get();
  }
}
