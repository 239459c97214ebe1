/*
 * Supplies FrameworkUtils objects to dagger: get constructs a new FrameworkUtils each time and
 * returns it after the stored members injector has filled its fields.
 */
package com.zenmeza.framework.utils;

import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class FrameworkUtilsFactory implements Factory {
   private static final boolean assertionsDisabled;
   private final MembersInjector<FrameworkUtils> membersInjector;

   static {
      // the null checks below are never active
      assertionsDisabled = true;
   }

   public FrameworkUtilsFactory(MembersInjector<FrameworkUtils> membersInjector) {
      if(!assertionsDisabled && membersInjector == null) {
         throw new AssertionError();
      } else {
         this.membersInjector = membersInjector;
      }
   }

   public static Factory<FrameworkUtils> create(MembersInjector<FrameworkUtils> membersInjector) {
      return new FrameworkUtilsFactory(membersInjector);
   }

   @Override
   public Object get() {
      return createInstance();
   }

   /**
    * get returns Object under the raw Factory type; this method gives the same kind of instance
    * typed as FrameworkUtils.
    */
   public FrameworkUtils createInstance() {
      return MembersInjectors.injectMembers(this.membersInjector, new FrameworkUtils());
   }
}
