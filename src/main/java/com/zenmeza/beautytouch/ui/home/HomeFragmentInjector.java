/*
 * Gives a HomeFragment five collaborators after the fragment is created: Api, FrameworkUtils,
 * BeautyRedPointManager, MessageHelper and AppCommentTutorialUtils. The constructor keeps one
 * provider per collaborator. injectMembers rejects a null fragment, then calls get() once on each
 * provider and writes the results into the matching fields in the order listed. Nothing is cached
 * here, so repeated injection asks the providers again.
 */
package com.zenmeza.beautytouch.ui.home;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.AppCommentTutorialUtils;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class HomeFragmentInjector implements MembersInjector<HomeFragment> {
  private final Provider<Api> apiProvider;
  private final Provider<FrameworkUtils> utilsProvider;
  private final Provider<BeautyRedPointManager> redPointProvider;
  private final Provider<MessageHelper> helperProvider;
  private final Provider<AppCommentTutorialUtils> tutorialProvider;

  public HomeFragmentInjector(
      Provider<Api> apiProvider,
      Provider<FrameworkUtils> utilsProvider,
      Provider<BeautyRedPointManager> redPointProvider,
      Provider<MessageHelper> helperProvider,
      Provider<AppCommentTutorialUtils> tutorialProvider) {
    // Each assert guards one provider only when assertions are enabled; with them off, a null
    // provider surfaces as a NullPointerException at the matching get() call.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert utilsProvider != null;
    this.utilsProvider = utilsProvider;
    assert redPointProvider != null;
    this.redPointProvider = redPointProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
    assert tutorialProvider != null;
    this.tutorialProvider = tutorialProvider;
  }

  public static MembersInjector<HomeFragment> create(
      Provider<Api> apiProvider,
      Provider<FrameworkUtils> utilsProvider,
      Provider<BeautyRedPointManager> redPointProvider,
      Provider<MessageHelper> helperProvider,
      Provider<AppCommentTutorialUtils> tutorialProvider) {
      return new HomeFragmentInjector(apiProvider, utilsProvider, redPointProvider, helperProvider, tutorialProvider);
  }

  @Override
  public void injectMembers(HomeFragment instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    // The FrameworkUtils value goes into sharePreferenceUtils, and the MessageHelper below goes
    // into msgBoxHelper, so field names do not follow the provider names.
    instance.sharePreferenceUtils = utilsProvider.get();
    instance.redPointManager = redPointProvider.get();
    instance.msgBoxHelper = helperProvider.get();
    instance.appCommentTutorialUtils = tutorialProvider.get();
  }
}
