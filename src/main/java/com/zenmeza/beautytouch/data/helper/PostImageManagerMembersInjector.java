/*
 * Dagger members injector giving a PostImageManager its Application from the provider, which is
 * asked again each time injectMembers runs; create() wraps the constructor.
 */
package com.zenmeza.beautytouch.data.helper;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Fills the application field of a PostImageManager.
 */
public final class PostImageManagerMembersInjector implements MembersInjector<PostImageManager> {
  private final Provider<Application> applicationProvider;

  public PostImageManagerMembersInjector(
      Provider<Application> applicationProvider) {
    // Checked only when assertions are enabled; otherwise a null provider fails inside
    // injectMembers.
    assert applicationProvider != null;
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<PostImageManager> create(
      Provider<Application> applicationProvider) {
    return new PostImageManagerMembersInjector(applicationProvider);
  }

  @Override
  public void injectMembers(PostImageManager instance) {
    // A null target throws before the provider is read.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.application = applicationProvider.get();
  }
}
