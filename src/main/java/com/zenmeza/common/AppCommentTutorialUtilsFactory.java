/*
 * Builds a fresh AppCommentTutorialUtils on every get call and runs the stored members injector on
 * it before returning it, so each instance comes back with its fields filled.
 */
package com.zenmeza.common;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class AppCommentTutorialUtilsFactory implements Factory<AppCommentTutorialUtils> {
  private static final boolean $assertionsOff;

  static {
    $assertionsOff = true;
  }

  private final MembersInjector<AppCommentTutorialUtils> membersInjector;

  public AppCommentTutorialUtilsFactory(MembersInjector<AppCommentTutorialUtils> membersInjector) {
    if (!$assertionsOff && membersInjector == null) {
      throw new AssertionError();
    }
    this.membersInjector = membersInjector;
  }

  @Override
  public AppCommentTutorialUtils get() {
    // With AppCommentTutorialUtilsInjector as the injector, this sets mContext to the Application;
    // nothing is cached between calls.
    return MembersInjectors.injectMembers(membersInjector, new AppCommentTutorialUtils());
  }

  public static Factory<AppCommentTutorialUtils> create(
      MembersInjector<AppCommentTutorialUtils> membersInjector) {
    return new AppCommentTutorialUtilsFactory(membersInjector);
  }
}
