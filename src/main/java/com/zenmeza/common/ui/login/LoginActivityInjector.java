/*
 * Sets a LoginActivity's three dependencies from providers held since construction. Each
 * injectMembers call asks every provider once, in the order login helper, user helper, utils.
 * Whether the activity shares an instance with other code is therefore decided by each provider,
 * not here. create and the constructor give the same result.
 */
package com.zenmeza.common.ui.login;

import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the loginHelper, userHelper and utilHelper fields of a LoginActivity.
 */
public final class LoginActivityInjector implements MembersInjector<LoginActivity> {
  private final Provider<LoginHelper> loginHelperProvider;
  private final Provider<UserHelper> userHelperProvider;
  private final Provider<FrameworkUtils> utilsProvider;

  public LoginActivityInjector(
      Provider<LoginHelper> loginHelperProvider,
      Provider<UserHelper> userHelperProvider,
      Provider<FrameworkUtils> utilsProvider) {
    // These asserts run only when Java assertions are enabled; otherwise a null provider is kept
    // and fails at its first get().
    assert loginHelperProvider != null;
    this.loginHelperProvider = loginHelperProvider;
    assert userHelperProvider != null;
    this.userHelperProvider = userHelperProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
  }

  public static MembersInjector<LoginActivity> create(
      Provider<LoginHelper> loginHelperProvider,
      Provider<UserHelper> userHelperProvider,
      Provider<FrameworkUtils> utilsProvider) {
    return new LoginActivityInjector(loginHelperProvider, userHelperProvider, utilsProvider);
  }

  @Override
  public void injectMembers(LoginActivity instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.loginHelper = loginHelperProvider.get();
    instance.userHelper = userHelperProvider.get();
    instance.utilHelper = utilsProvider.get();
  }
}
