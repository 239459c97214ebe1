/*
 * Dagger factory that makes a fresh PostImageManager on each call and fills its application
 * through the MembersInjector, so the manager can reach filesDir before it is returned.
 */
package com.zenmeza.beautytouch.data.helper;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new PostImageManager and runs the members injector on it before returning it.
 */
public final class PostImageManagerFactory implements Factory {
  private final MembersInjector<PostImageManager> membersInjector;

  public PostImageManagerFactory(MembersInjector<PostImageManager> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public PostImageManager createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new PostImageManager());
  }

  public static Factory<PostImageManager> create(MembersInjector<PostImageManager> membersInjector) {
    return new PostImageManagerFactory(membersInjector);
  }
}
