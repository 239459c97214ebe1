/*
 * Dagger factory that builds a new MessageHelper per request and fills its api, redPointManager
 * and userHelper through the MembersInjector before handing it out, so instances share no
 * listener.
 */
package com.zenmeza.beautytouch.data.helper;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

/**
 * Each get() builds a new MessageHelper and runs the members injector on it before returning it.
 */
public final class MessageHelperFactory implements Factory {
  private final MembersInjector<MessageHelper> membersInjector;

  public MessageHelperFactory(MembersInjector<MessageHelper> membersInjector) {
    assert membersInjector != null;
    this.membersInjector = membersInjector;
  }

  @Override
  public Object get() {
    return createInstance();
  }

  public MessageHelper createInstance() {
    return MembersInjectors.injectMembers(membersInjector, new MessageHelper());
  }

  public static Factory<MessageHelper> create(MembersInjector<MessageHelper> membersInjector) {
    return new MessageHelperFactory(membersInjector);
  }
}
