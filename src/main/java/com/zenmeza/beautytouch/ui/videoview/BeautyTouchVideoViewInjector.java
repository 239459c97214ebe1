/*
 * Sets the forumApi and recommendApi fields of an existing BeautyTouchVideoView from two Dagger
 * providers held since construction. Callers get the injector through create and call
 * injectMembers on each view. Every call asks both providers again, so whether views share one API
 * object depends on how the providers are scoped.
 */
package com.zenmeza.beautytouch.ui.videoview;

import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class BeautyTouchVideoViewInjector implements MembersInjector<BeautyTouchVideoView> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<ForumApi> forumApiProvider;

  private final Provider<RecommendApi> recommendApiProvider;

  public BeautyTouchVideoViewInjector(
      Provider<ForumApi> forumApiProvider, Provider<RecommendApi> recommendApiProvider) {
    if (!$assertionsOff && forumApiProvider == null) {
      throw new AssertionError();
    }
    this.forumApiProvider = forumApiProvider;
    if (!$assertionsOff && recommendApiProvider == null) {
      throw new AssertionError();
    }
    this.recommendApiProvider = recommendApiProvider;
  }

  public static MembersInjector<BeautyTouchVideoView> create(
      Provider<ForumApi> forumApiProvider, Provider<RecommendApi> recommendApiProvider) {
    return new BeautyTouchVideoViewInjector(forumApiProvider, recommendApiProvider);
  }

  @Override
  public void injectMembers(BeautyTouchVideoView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // These are direct field writes, so both fields must stay non-private and reachable from this
    // package.
    instance.forumApi = forumApiProvider.get();
    instance.recommendApi = recommendApiProvider.get();
  }
}
