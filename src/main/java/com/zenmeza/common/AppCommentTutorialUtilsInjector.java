/*
 * Fills an existing AppCommentTutorialUtils from a Dagger provider of the Application. Callers
 * obtain it through create, and it can be handed to AppCommentTutorialUtilsFactory, which runs it
 * on each instance it builds.
 */
package com.zenmeza.common;

import android.app.Application;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Sets only mContext, taken from the Application provider.
 */
public final class AppCommentTutorialUtilsInjector implements MembersInjector<AppCommentTutorialUtils> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final Provider<Application> applicationProvider;

  public AppCommentTutorialUtilsInjector(Provider<Application> applicationProvider) {
    if (!$assertionsOff && applicationProvider == null) {
      throw new AssertionError();
    }
    this.applicationProvider = applicationProvider;
  }

  public static MembersInjector<AppCommentTutorialUtils> create(Provider<Application> applicationProvider) {
    return new AppCommentTutorialUtilsInjector(applicationProvider);
  }

  @Override
  public void injectMembers(AppCommentTutorialUtils instance) {
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    // The Application serves as the context, so the stored reference lives as long as the app
    // rather than any one Activity; the provider is asked on every call.
    instance.mContext = applicationProvider.get();
  }
}
