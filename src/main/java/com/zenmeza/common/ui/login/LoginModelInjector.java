/*
 * Sets the four dependencies of a LoginHelper, taking one value from each provider on every
 * injectMembers call. LoginModelFactory in this package builds a new LoginHelper and runs an
 * injector of this type on it, so each helper it returns already has these fields. A
 * LastLoginStore of the kind placed in lastLoginTypeUtil is made by LoginPresenterFactory, which
 * fills its context through a members injector such as LoginPresenterInjector.
 */
package com.zenmeza.common.ui.login;

import android.support.v4.app.FragmentActivity;
import com.zenmeza.framework.auth.AuthManager;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the api, authFactory, activity and lastLoginTypeUtil fields of a LoginHelper.
 */
public final class LoginModelInjector implements MembersInjector<LoginHelper> {
  private final Provider<LoginApi> loginApiProvider;
  private final Provider<AuthManager> authManagerProvider;
  private final Provider<FragmentActivity> activityProvider;
  private final Provider<LastLoginStore> lastLoginStoreProvider;

  public LoginModelInjector(
      Provider<LoginApi> loginApiProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<FragmentActivity> activityProvider,
      Provider<LastLoginStore> lastLoginStoreProvider) {
    assert loginApiProvider != null;
    this.loginApiProvider = loginApiProvider;
    assert authManagerProvider != null;
    this.authManagerProvider = authManagerProvider;
    assert activityProvider != null;
    this.activityProvider = activityProvider;
    assert lastLoginStoreProvider != null;
    this.lastLoginStoreProvider = lastLoginStoreProvider;
  }

  public static MembersInjector<LoginHelper> create(
      Provider<LoginApi> loginApiProvider,
      Provider<AuthManager> authManagerProvider,
      Provider<FragmentActivity> activityProvider,
      Provider<LastLoginStore> lastLoginStoreProvider) {
    return new LoginModelInjector(loginApiProvider, authManagerProvider, activityProvider, lastLoginStoreProvider);
  }

  @Override
  public void injectMembers(LoginHelper instance) {
    // A null target throws before any provider's get() runs.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = loginApiProvider.get();
    instance.authFactory = authManagerProvider.get();
    instance.activity = activityProvider.get();
    instance.lastLoginTypeUtil = lastLoginStoreProvider.get();
  }
}
