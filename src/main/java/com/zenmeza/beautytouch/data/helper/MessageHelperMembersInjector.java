/*
 * Dagger members injector for MessageHelper with one provider per injected field; create() wraps
 * the constructor. Every injectMembers call asks all three providers again, so the helper gets
 * whatever those providers hand out at that moment.
 */
package com.zenmeza.beautytouch.data.helper;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the api, redPointManager and userHelper fields of a MessageHelper.
 */
public final class MessageHelperMembersInjector implements MembersInjector<MessageHelper> {
  private final Provider<Api> apiProvider;
  private final Provider<BeautyRedPointManager> redPointManagerProvider;
  private final Provider<UserHelper> userHelperProvider;

  public MessageHelperMembersInjector(
      Provider<Api> apiProvider,
      Provider<BeautyRedPointManager> redPointManagerProvider,
      Provider<UserHelper> userHelperProvider) {
    // These asserts run only with assertions enabled; otherwise a null provider fails later,
    // inside injectMembers.
    assert apiProvider != null;
    this.apiProvider = apiProvider;
    assert redPointManagerProvider != null;
    this.redPointManagerProvider = redPointManagerProvider;
    assert userHelperProvider != null;
    this.userHelperProvider = userHelperProvider;
  }

  public static MembersInjector<MessageHelper> create(
      Provider<Api> apiProvider,
      Provider<BeautyRedPointManager> redPointManagerProvider,
      Provider<UserHelper> userHelperProvider) {
    return new MessageHelperMembersInjector(apiProvider, redPointManagerProvider, userHelperProvider);
  }

  @Override
  public void injectMembers(MessageHelper instance) {
    // A null helper throws before any provider is asked, so nothing is left half filled.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.api = apiProvider.get();
    instance.redPointManager = redPointManagerProvider.get();
    instance.userHelper = userHelperProvider.get();
  }
}
