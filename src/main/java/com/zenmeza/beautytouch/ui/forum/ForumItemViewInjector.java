/*
 * Fills the UserHelper and ForumApi fields of an already constructed ForumItemView, pulling one
 * value from each provider per injectMembers call. The providers are fixed at construction and
 * reused for every view passed in.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForumItemViewInjector implements MembersInjector<ForumItemView> {
  private final Provider<UserHelper> dataHelperProvider;
  private final Provider<ForumApi> forumApiProvider;

  public ForumItemViewInjector(
      Provider<UserHelper> dataHelperProvider,
      Provider<ForumApi> forumApiProvider) {
    // The assert only runs when the JVM has assertions enabled; without that a null provider is
    // stored and fails later when injectMembers calls get().
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ForumItemView> create(
      Provider<UserHelper> dataHelperProvider,
      Provider<ForumApi> forumApiProvider) {
      return new ForumItemViewInjector(dataHelperProvider, forumApiProvider);
  }

  @Override
  public void injectMembers(ForumItemView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.userHelper = dataHelperProvider.get();
    instance.forumApi = forumApiProvider.get();
  }
}
