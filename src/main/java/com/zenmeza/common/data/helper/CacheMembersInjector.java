/*
 * Factory that builds a UserHelper with its no-argument constructor and runs the stored
 * MembersInjector on it before returning it, so each get call yields a new, already injected
 * instance; create wraps the constructor.
 */
package com.zenmeza.common.data.helper;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class CacheMembersInjector implements Factory<UserHelper>
{
  private static final boolean ASSERTIONS_DISABLED;
  private final MembersInjector<UserHelper> provider;

  static
  {
    ASSERTIONS_DISABLED = true;
  }

  @Override
  public UserHelper get()
  {
    return createInstance();
  }

  public CacheMembersInjector(MembersInjector<UserHelper> paramMembersInjector)
  {
    if ((!ASSERTIONS_DISABLED) && (paramMembersInjector == null))
      throw new AssertionError();
    this.provider = paramMembersInjector;
  }

  public static Factory<UserHelper> create(MembersInjector<UserHelper> paramMembersInjector)
  {
    return new CacheMembersInjector(paramMembersInjector);
  }

  public UserHelper createInstance()
  {
    // MembersInjectors.injectMembers injects into the new object and hands back that same object.
    return MembersInjectors.injectMembers(this.provider, new UserHelper());
  }
}
