/*
 * Fills a ForumPostQueueManager's dataManager and postImageManager fields from a SharedPrefsCache
 * provider and a PostImageManager provider. SyncFactory in this package accepts a MembersInjector
 * for this type and runs it on each manager it builds. An injector of this kind therefore sets the
 * fields before any caller of SyncFactory.get sees the object.
 */
package com.zenmeza.beautytouch.ui.forum.sync;

import com.zenmeza.beautytouch.data.helper.PostImageManager;
import com.zenmeza.framework.SharedPrefsCache;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SyncMembersInjector implements MembersInjector<ForumPostQueueManager> {
  private final Provider<SharedPrefsCache> sessionProvider;
  private final Provider<PostImageManager> helperProvider;

  public SyncMembersInjector(
      Provider<SharedPrefsCache> sessionProvider,
      Provider<PostImageManager> helperProvider) {
    assert sessionProvider != null;
    this.sessionProvider = sessionProvider;
    assert helperProvider != null;
    this.helperProvider = helperProvider;
  }

  public static MembersInjector<ForumPostQueueManager> create(
      Provider<SharedPrefsCache> sessionProvider,
      Provider<PostImageManager> helperProvider) {
      return new SyncMembersInjector(sessionProvider, helperProvider);
  }

  @Override
  public void injectMembers(ForumPostQueueManager instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The SharedPrefsCache from sessionProvider lands in the field named dataManager.
    instance.dataManager = sessionProvider.get();
    instance.postImageManager = helperProvider.get();
  }
}
