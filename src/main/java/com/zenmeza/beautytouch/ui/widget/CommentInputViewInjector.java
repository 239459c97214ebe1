/*
 * Sets the forumApi field of an existing CommentInputView from one Dagger provider, obtained
 * through create; each injectMembers call asks the provider again.
 */
package com.zenmeza.beautytouch.ui.widget;

import com.zenmeza.beautytouch.data.ForumApi;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CommentInputViewInjector implements MembersInjector<CommentInputView> {
  private static final boolean $assertionsOff;

  static {
    // Always true, so the constructor's null check never runs and a null provider surfaces as a
    // NullPointerException inside injectMembers instead.
    $assertionsOff = true;
  }

  private final Provider<ForumApi> forumApiProvider;

  public CommentInputViewInjector(Provider<ForumApi> forumApiProvider) {
    if (!$assertionsOff && forumApiProvider == null) {
      throw new AssertionError();
    }
    this.forumApiProvider = forumApiProvider;
  }

  public static MembersInjector<CommentInputView> create(Provider<ForumApi> forumApiProvider) {
    return new CommentInputViewInjector(forumApiProvider);
  }

  @Override
  public void injectMembers(CommentInputView instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.forumApi = forumApiProvider.get();
  }
}
