/*
 * Gives a LastLoginStore its context by taking one value from an Application provider on each
 * injectMembers call. The stored context is therefore of the Application type, not an activity. A
 * null store throws NullPointerException before the provider is asked.
 */
package com.zenmeza.common.ui.login;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the mContext field of a LastLoginStore.
 */
public final class LoginPresenterInjector implements MembersInjector<LastLoginStore> {
  private final Provider<Application> applicationProvider;

  public LoginPresenterInjector(
      Provider<Application> applicationProvider) {
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<LastLoginStore> create(
      Provider<Application> applicationProvider) {
    return new LoginPresenterInjector(applicationProvider);
  }

  @Override
  public void injectMembers(LastLoginStore instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.mContext = applicationProvider.get();
  }
}
