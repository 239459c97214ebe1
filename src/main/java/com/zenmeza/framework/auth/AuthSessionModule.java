/*
 * Fills the activity field of an AuthManager from a provider of FragmentActivity, serving as the
 * members injector that AuthSessionFactory applies to each new AuthManager.
 */
package com.zenmeza.framework.auth;

import android.support.v4.app.FragmentActivity;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class AuthSessionModule implements MembersInjector<AuthManager> {
   private static final boolean assertionsDisabled;
   private final Provider<FragmentActivity> fragmentManagerProvider;

   static {
      // the null checks below are never active
      assertionsDisabled = true;
   }

   public AuthSessionModule(Provider<FragmentActivity> fragmentManagerProvider) {
      if(!assertionsDisabled && fragmentManagerProvider == null) {
         throw new AssertionError();
      } else {
         this.fragmentManagerProvider = fragmentManagerProvider;
      }
   }

   public static MembersInjector<AuthManager> create(Provider<FragmentActivity> fragmentManagerProvider) {
      return new AuthSessionModule(fragmentManagerProvider);
   }

   @Override
   public void injectMembers(AuthManager instance) {
      // A null target is rejected with NullPointerException; otherwise the provider is asked once
      // per call, so the field gets whatever the provider yields at injection time.
      if(instance == null) {
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         instance.activity = this.fragmentManagerProvider.get();
      }
   }
}
