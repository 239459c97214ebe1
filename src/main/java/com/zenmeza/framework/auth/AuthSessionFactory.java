/*
 * Builds AuthManager objects on demand for dagger: each get call constructs a fresh AuthManager
 * and passes it through the stored members injector, which fills its fields before the instance is
 * returned.
 */
package com.zenmeza.framework.auth;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class AuthSessionFactory implements Factory {
   private static final boolean assertionsDisabled;
   private final MembersInjector<AuthManager> membersInjector;

   static {
      // the null checks below are never active
      assertionsDisabled = true;
   }

   public AuthSessionFactory(MembersInjector<AuthManager> membersInjector) {
      if(!assertionsDisabled && membersInjector == null) {
         throw new AssertionError();
      } else {
         this.membersInjector = membersInjector;
      }
   }

   public static Factory<AuthManager> create(MembersInjector<AuthManager> membersInjector) {
      return new AuthSessionFactory(membersInjector);
   }

   @Override
   public Object get() {
      return createInstance();
   }

   /**
    * A new instance is made per call, so no AuthManager is shared between callers, and injection
    * finishes before the caller sees it.
    */
   public AuthManager createInstance() {
      return MembersInjectors.injectMembers(this.membersInjector, new AuthManager());
   }
}
