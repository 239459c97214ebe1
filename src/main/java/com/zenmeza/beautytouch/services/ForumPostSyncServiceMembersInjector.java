/*
 * Sets the forumPostQueueManager and forumApi fields of a ForumPostSyncService from two providers.
 * The constructor and the static create take the providers in the same order, queue manager first
 * and then API, and injectMembers reads each provider once per call and writes the fields in that
 * order.
 */
package com.zenmeza.beautytouch.services;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ForumPostSyncServiceMembersInjector
        implements MembersInjector<ForumPostSyncService> {
  private final Provider<ForumPostQueueManager> forumPostSyncProvider;

  private final Provider<ForumApi> forumApiProvider;

  public ForumPostSyncServiceMembersInjector(
          Provider<ForumPostQueueManager> forumPostSyncProvider,
          Provider<ForumApi> forumApiProvider) {
    assert forumPostSyncProvider != null;
    this.forumPostSyncProvider = forumPostSyncProvider;
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<ForumPostSyncService> create(
          Provider<ForumPostQueueManager> forumPostSyncProvider,
          Provider<ForumApi> forumApiProvider) {
    return new ForumPostSyncServiceMembersInjector(forumPostSyncProvider, forumApiProvider);
  }

  @Override
  public void injectMembers( ForumPostSyncService instance) {
    // A null service is rejected up front with a NullPointerException, so no provider is asked for
    // a value.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The provider named forumPostSyncProvider supplies the queue manager; because the two
    // provider types differ, swapping the constructor arguments fails to compile rather than
    // misassigning fields.
    instance.forumPostQueueManager = forumPostSyncProvider.get();
    instance.forumApi = forumApiProvider.get();
  }
}
