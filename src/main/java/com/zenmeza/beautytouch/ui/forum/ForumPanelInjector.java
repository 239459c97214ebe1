/*
 * Supplies a ForumListFragment2 with its ForumApi, UserHelper and ForumPostQueueManager after
 * construction. Each injectMembers call draws one value from each of the three providers held
 * since construction and writes it straight into the fragment's fields, in a fixed order.
 */
package com.zenmeza.beautytouch.ui.forum;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.common.data.helper.UserHelper;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ForumPanelInjector implements MembersInjector<ForumListFragment2> {
  private final Provider<ForumApi> forumApiProvider;
  private final Provider<UserHelper> dataHelperProvider;
  private final Provider<ForumPostQueueManager> syncTaskProvider;

  public ForumPanelInjector(
      Provider<ForumApi> forumApiProvider,
      Provider<UserHelper> dataHelperProvider,
      Provider<ForumPostQueueManager> syncTaskProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert dataHelperProvider != null;
    this.dataHelperProvider = dataHelperProvider;
    assert syncTaskProvider != null;
    this.syncTaskProvider = syncTaskProvider;
  }

  public static MembersInjector<ForumListFragment2> create(
      Provider<ForumApi> forumApiProvider,
      Provider<UserHelper> dataHelperProvider,
      Provider<ForumPostQueueManager> syncTaskProvider) {
      return new ForumPanelInjector(forumApiProvider, dataHelperProvider, syncTaskProvider);
  }

  @Override
  public void injectMembers(ForumListFragment2 instance) {
    if (instance == null) {
      // The check runs before any provider is touched, so a null target costs no provider calls.
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.forumApi = forumApiProvider.get();
    instance.helper = dataHelperProvider.get();
    // If any get() throws, fields assigned before it stay set and the later ones keep their
    // previous values.
    instance.forumPostQueueManager = syncTaskProvider.get();
  }
}
