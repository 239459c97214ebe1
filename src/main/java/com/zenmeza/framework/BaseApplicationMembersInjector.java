package com.zenmeza.framework;

import android.app.Application;

import com.zenmeza.common.data.helper.UserHelper;

import unnamed.acj;
import unnamed.afe;

public final class BaseApplicationMembersInjector implements acj<BaseApplication> {
  private final afe<UserHelper> dataHelperProvider;

  private final afe<Application> applicationProvider;

  public BaseApplicationMembersInjector(
      afe<UserHelper> dataHelperProvider,
      afe<Application> applicationProvider) {
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static acj<BaseApplication> create(
      afe<UserHelper> dataHelperProvider,
      afe<Application> applicationProvider) {
    return new BaseApplicationMembersInjector(dataHelperProvider, applicationProvider);
  }

  /**
   * Fields are filled from the providers on every call; a null instance is rejected before any
   * provider is touched.
   */
  @Override
  public void ʻ(BaseApplication instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // Each provider is queried once per injection, in this order, and whatever it returns is
    // stored without a null check here.
    instance.dataHelper = dataHelperProvider.ʼ();
    instance.application = applicationProvider.ʼ();
  }
}
