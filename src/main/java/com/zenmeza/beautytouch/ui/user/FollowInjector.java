/*
 * Injects a CollectForumFragment with a ForumApi and a CacheManager. Each is read from its
 * provider on every injectMembers call and assigned straight into the fragment's field.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FollowInjector implements MembersInjector<CollectForumFragment> {
  private final Provider<ForumApi> forumApiProvider;
  /**
   * Despite its name, this is the provider of the CacheManager written to the fragment's
   * cacheManager field.
   */
  private final Provider<CacheManager> frameworkProvider;

  public FollowInjector(
      Provider<ForumApi> forumApiProvider,
      Provider<CacheManager> frameworkProvider) {
    assert forumApiProvider != null;
    this.forumApiProvider = forumApiProvider;
    assert frameworkProvider != null;
    this.frameworkProvider = frameworkProvider;
  }

  public static MembersInjector<CollectForumFragment> create(
      Provider<ForumApi> forumApiProvider,
      Provider<CacheManager> frameworkProvider) {
    return new FollowInjector(forumApiProvider, frameworkProvider);
  }

  @Override
  public void injectMembers(CollectForumFragment instance) {
    // The null check comes first, so no provider is consulted for a missing target.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.forumApi = forumApiProvider.get();
    instance.cacheManager = frameworkProvider.get();
  }
}
