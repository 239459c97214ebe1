/*
 * Supplies four dependencies to an existing BeautyTouchMainActivity: a UserHelper, an Api, a
 * FrameworkUtils and a DeepLinkRouter. The constructor stores one provider per dependency, create
 * is a static shorthand for it, and injectMembers takes one value from each provider and writes it
 * into the matching activity field.
 */
package com.zenmeza.beautytouch.ui;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BeautyTouchMainActivityMembersInjector
        implements MembersInjector<BeautyTouchMainActivity> {
  private final Provider<UserHelper> helperProvider;

  private final Provider<Api> apiProvider;

  private final Provider<FrameworkUtils> utilsProvider;

  private final Provider<DeepLinkRouter> navigatorProvider;

  public BeautyTouchMainActivityMembersInjector(
          Provider<UserHelper> helperProvider,
          Provider<Api> apiProvider,
          Provider<FrameworkUtils> utilsProvider,
          Provider<DeepLinkRouter> navigatorProvider) {
    // Each assert checks a provider only when assertions are enabled; with them off a null
    // provider is kept and fails only at injection time.
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert navigatorProvider != null;
    this.navigatorProvider = navigatorProvider;
  }

  public static MembersInjector<BeautyTouchMainActivity> create(
          Provider<UserHelper> helperProvider,
          Provider<Api> apiProvider,
          Provider<FrameworkUtils> utilsProvider,
          Provider<DeepLinkRouter> navigatorProvider) {
    return new BeautyTouchMainActivityMembersInjector(
        helperProvider, apiProvider, utilsProvider, navigatorProvider);
  }

  @Override
  public void injectMembers( BeautyTouchMainActivity instance) {
    if (instance == null) {
      // Rejecting null here means no provider's get() runs for a missing activity.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userHelper = helperProvider.get();
    instance.api = apiProvider.get();
    // The FrameworkUtils value goes into the field named sharepreferenceUtils, and the
    // DeepLinkRouter below goes into navigator, so field names do not match provider names.
    instance.sharepreferenceUtils = utilsProvider.get();
    instance.navigator = navigatorProvider.get();
  }
}
