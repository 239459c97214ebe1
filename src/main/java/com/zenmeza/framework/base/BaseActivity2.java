/*
 * Base activity that hands its lifecycle, touch, back and navigation work to an ActivityDelegate
 * built around itself, and looks up fragments through FragmentUtils on the support fragment
 * manager. The delegate is created along with the instance, so it exists before any lifecycle
 * callback reaches it. Creation steps reach the delegate after the framework call, while
 * destruction reaches it before.
 */
package com.zenmeza.framework.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;

import unnamed.ActivityDelegate;
import unnamed.ActivityTarget;
import unnamed.FragmentTarget;
import unnamed.FragmentUtils;
import unnamed.Navigator;

public class BaseActivity2 extends AppCompatActivity implements ActivityTarget {
   final ActivityDelegate delegate = new ActivityDelegate(this);

   public <T extends FragmentTarget> T findFragment(Class<T> fragmentClass) {
      return FragmentUtils.findFragment(getSupportFragmentManager(), fragmentClass);
   }

   public FragmentTarget getTopFragment() {
      return FragmentUtils.getTopFragment(getSupportFragmentManager());
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.delegate.onCreate(savedInstanceState);
   }

   @Override
   protected void onPostCreate(Bundle savedInstanceState) {
      super.onPostCreate(savedInstanceState);
      this.delegate.onPostCreate(savedInstanceState);
   }

   @Override
   protected void onDestroy() {
      this.delegate.onDestroy();
      super.onDestroy();
   }

   public void addFragment(int containerId, FragmentTarget fragment) {
      this.delegate.addFragment(containerId, fragment);
   }

   @Override
   public boolean dispatchTouchEvent(MotionEvent event) {
      // the delegate gets the first chance to consume the event
      boolean handled;
      // Short-circuit: when the delegate consumes the event, super.dispatchTouchEvent is not
      // called, so the view hierarchy never sees it; the result is true if either side handled it.
      if(!this.delegate.dispatchTouchEvent(event) && !super.dispatchTouchEvent(event)) {
         handled = false;
      } else {
         handled = true;
      }

      return handled;
   }

   public void dismissDialog() {
      this.delegate.dismissDialog();
   }

   @Override
   public void onBackPressed() {
      // Replaces the default back handling entirely; super.onBackPressed is not called here, so
      // finishing or popping depends on the delegate.
      this.delegate.onBackPressed();
   }

   @Override
   public void handleBackPressed() {
      // Routed to the delegate's onNavigate, not to its onBackPressed.
      this.delegate.onNavigate();
   }

   public void navigateTo(Class<?> targetClass, boolean flag, Runnable runnable) {
      this.delegate.navigateTo(targetClass, flag, runnable);
   }

   @Override
   public ActivityDelegate getSupportDelegate() {
      return this.delegate;
   }

   @Override
   public Navigator getPrimaryNavigator() {
      return this.delegate.getPrimaryNavigator();
   }

   @Override
   public Navigator getSecondaryNavigator() {
      return this.delegate.getSecondaryNavigator();
   }

   public void openFragment(FragmentTarget fragment) {
      this.delegate.showFragment(fragment);
   }
}
