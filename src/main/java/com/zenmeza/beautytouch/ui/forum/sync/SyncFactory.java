/*
 * Builds ForumPostQueueManager instances: get() constructs one with its no-argument constructor,
 * runs the held members injector on it, and returns the filled object.
 */
package com.zenmeza.beautytouch.ui.forum.sync;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class SyncFactory implements Factory<ForumPostQueueManager> {
  private final MembersInjector<ForumPostQueueManager> membersInjector;

  public SyncFactory(MembersInjector<ForumPostQueueManager> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public ForumPostQueueManager get() {
    // Every get() makes a new object, and the injector sets its fields before it is handed to the
    // caller.
    return MembersInjectors.injectMembers(membersInjector, new ForumPostQueueManager());
  }

  public static Factory<ForumPostQueueManager> create(
      MembersInjector<ForumPostQueueManager> membersInjector) {
    return new SyncFactory(membersInjector);
  }
}
