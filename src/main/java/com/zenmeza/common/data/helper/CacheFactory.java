/*
 * Fills the application, mPreferences and mGson fields of a UserHelper from three Provider objects
 * given at construction. The static create method is a shortcut for the constructor. injectMembers
 * is the only method that reads the providers, calling get on each one at the moment of injection.
 */
package com.zenmeza.common.data.helper;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class CacheFactory
  implements MembersInjector<UserHelper>
{
  private static final boolean ASSERTIONS_DISABLED;
  private final Provider<Application> application;
  private final Provider<Gson> gson;
  private final Provider<SharedPreferences> preferences;

  static
  {
    // Because this is set to true, the constructor's null checks never throw. A null provider is
    // stored as it is and fails only when injectMembers calls get on it.
    ASSERTIONS_DISABLED = true;
  }

  public CacheFactory(Provider<Application> paramApplication, Provider<SharedPreferences> paramPreferences, Provider<Gson> paramGson)
  {
    if ((!ASSERTIONS_DISABLED) && (paramApplication == null))
      throw new AssertionError();
    this.application = paramApplication;
    if ((!ASSERTIONS_DISABLED) && (paramPreferences == null))
      throw new AssertionError();
    this.preferences = paramPreferences;
    if ((!ASSERTIONS_DISABLED) && (paramGson == null))
      throw new AssertionError();
    this.gson = paramGson;
  }

  public static MembersInjector<UserHelper> create(Provider<Application> paramApplication, Provider<SharedPreferences> paramPreferences, Provider<Gson> paramGson)
  {
    return new CacheFactory(paramApplication, paramPreferences, paramGson);
  }

  @Override
  public void injectMembers(UserHelper paramUserHelper)
  {
    // A null target is rejected before any provider is asked for a value.
    if (paramUserHelper == null)
      throw new NullPointerException("Cannot inject members into a null reference");
    paramUserHelper.application = this.application.get();
    paramUserHelper.mPreferences = this.preferences.get();
    paramUserHelper.mGson = this.gson.get();
  }
}
