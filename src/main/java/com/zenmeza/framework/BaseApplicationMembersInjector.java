/*
 * Fills the userHelper and application fields of a BaseApplication from two providers. Each
 * injectMembers call fetches fresh values from both providers.
 */
package com.zenmeza.framework;

import android.app.Application;

import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BaseApplicationMembersInjector implements MembersInjector<BaseApplication> {
  private final Provider<UserHelper> dataHelperProvider;

  private final Provider<Application> applicationProvider;

  public BaseApplicationMembersInjector(
      Provider<UserHelper> dataHelperProvider,
      Provider<Application> applicationProvider) {
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<BaseApplication> create(
      Provider<UserHelper> dataHelperProvider,
      Provider<Application> applicationProvider) {
    return new BaseApplicationMembersInjector(dataHelperProvider, applicationProvider);
  }

  @Override
  public void injectMembers(BaseApplication instance) {
    // A null instance is rejected before either provider is called.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Fields are assigned in this order. If the UserHelper provider throws, application is left
    // unset.
    instance.userHelper = dataHelperProvider.get();
    instance.application = applicationProvider.get();
  }
}
