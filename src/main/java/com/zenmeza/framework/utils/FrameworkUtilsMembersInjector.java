/*
 * Fills three fields of a FrameworkUtils from two providers: preferences and cachedPreferences
 * both come from the SharedPreferences provider, and gson comes from the Gson provider.
 * FrameworkUtilsFactory applies it to each FrameworkUtils it builds.
 */
package com.zenmeza.framework.utils;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class FrameworkUtilsMembersInjector implements MembersInjector<FrameworkUtils> {
   private static final boolean assertionsDisabled;
   private final Provider<Gson> gsonProvider;
   private final Provider<SharedPreferences> preferencesProvider;

   static {
      // the null checks below are never active
      assertionsDisabled = true;
   }

   /**
    * Takes the preferences provider first and the Gson provider second, the reverse of the field
    * declaration order, and create keeps that same order.
    */
   public FrameworkUtilsMembersInjector(Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
      if(!assertionsDisabled && preferencesProvider == null) {
         throw new AssertionError();
      } else {
         this.preferencesProvider = preferencesProvider;
         if(!assertionsDisabled && gsonProvider == null) {
            throw new AssertionError();
         } else {
            this.gsonProvider = gsonProvider;
         }
      }
   }

   public static MembersInjector<FrameworkUtils> create(Provider<SharedPreferences> preferencesProvider, Provider<Gson> gsonProvider) {
      return new FrameworkUtilsMembersInjector(preferencesProvider, gsonProvider);
   }

   @Override
   public void injectMembers(FrameworkUtils instance) {
      if(instance == null) {
         throw new NullPointerException("Cannot inject members into a null reference");
      } else {
         instance.preferences = this.preferencesProvider.get();
         instance.gson = this.gsonProvider.get();
         // This is a second get on the same provider, so whether both fields hold one object
         // depends on how the provider is bound.
         instance.cachedPreferences = this.preferencesProvider.get();
      }
   }
}
