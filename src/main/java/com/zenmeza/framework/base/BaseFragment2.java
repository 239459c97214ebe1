/*
 * Base fragment that forwards each lifecycle callback and navigation request to a FragmentDelegate
 * created around itself, and finds child fragments through FragmentUtils on the child fragment
 * manager. Creation-side callbacks reach the delegate after super, while onDestroyView and
 * onDestroy reach it before super. The hostActivity field is filled in onAttach from the delegate.
 * Several public methods forward to delegate methods of different names, such as setResult, pop
 * and startForResult.
 */
package com.zenmeza.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;

import unnamed.FragmentDelegate;
import unnamed.FragmentTarget;
import unnamed.FragmentUtils;
import unnamed.Navigator;

public class BaseFragment2 extends Fragment implements FragmentTarget {
   final FragmentDelegate delegate = new FragmentDelegate(this);
   public FragmentActivity hostActivity;

   public <T extends FragmentTarget> T findFragment(Class<T> fragmentClass) {
      return FragmentUtils.findFragment(getChildFragmentManager(), fragmentClass);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.delegate.onAttach(activity);
      // hostActivity is read from the delegate only after the delegate has seen the activity,
      // so it stays null until onAttach.
      this.hostActivity = this.delegate.getFragmentManager();
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.delegate.onCreate(savedInstanceState);
   }

   @Override
   public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
      return this.delegate.onCreateAnimation(transit, enter, nextAnim);
   }

   @Override
   public void onActivityCreated(Bundle bundle) {
      super.onActivityCreated(bundle);
      this.delegate.onActivityCreated(bundle);
   }

   @Override
   public void onViewStateRestored(Bundle bundle) {
      super.onViewStateRestored(bundle);
      this.delegate.onViewStateRestored(bundle);
   }

   @Override
   public void onSaveInstanceState(Bundle bundle) {
      // Only the delegate writes state into the bundle in this override.
      this.delegate.onSaveInstanceState(bundle);
   }

   @Override
   public void onResume() {
      super.onResume();
      this.delegate.onResume();
   }

   @Override
   public void onPause() {
      super.onPause();
      this.delegate.onPause();
   }

   @Override
   public void onDestroyView() {
      // Teardown reaches the delegate before the base Fragment, the reverse of the order used by
      // the creation callbacks.
      this.delegate.onDestroyView();
      super.onDestroyView();
   }

   @Override
   public void onDestroy() {
      this.delegate.onDestroy();
      super.onDestroy();
   }

   @Override
   public void setUserVisibleHint(boolean value) {
      super.setUserVisibleHint(value);
      this.delegate.setUserVisibleHint(value);
   }

   @Override
   public void onHiddenChanged(boolean value) {
      super.onHiddenChanged(value);
      this.delegate.onHiddenChanged(value);
   }

   public void setResult(int code, Bundle bundle) {
      // Forwards the code and bundle unchanged to the delegate's addFragment overload that takes
      // an int and a Bundle.
      this.delegate.addFragment(code, bundle);
   }

   @Override
   public void onFragmentResult(int requestCode, int resultCode, Bundle data) {
      this.delegate.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public boolean onBackPressed() {
      // Returns the delegate's answer, so a caller can tell whether this fragment consumed the
      // back press.
      return this.delegate.onBackPressed();
   }

   @Override
   public void onNavigate() {
      this.delegate.onNavigate();
   }

   @Override
   public void onNewBundle(Bundle bundle) {
      this.delegate.onNewBundle(bundle);
   }

   @Override
   public void onRestoreState(Bundle bundle) {
      this.delegate.onRestoreState(bundle);
   }

   protected void bindView(View view) {
      this.delegate.bindView(view);
   }

   public void dismissLoading() {
      this.delegate.dismissLoading();
   }

   @Override
   public FragmentDelegate getDelegate() {
      return this.delegate;
   }

   @Override
   public Navigator getNavigator() {
      return this.delegate.getNavigator();
   }

   public void pop() {
      // Forwards to the delegate's initViews; no stack change is made in this class.
      this.delegate.initViews();
   }

   public final View requireView() {
      // Throws IllegalStateException whenever getView is null, for instance before onCreateView or
      // when onCreateView returned no view, so callers get either a non-null view or an exception.
      if (getView() == null) {
         throw new IllegalStateException("Fragment " + this + " did not return a View from onCreateView() or this was called before onCreateView().");
      }
      return getView();
   }

   @Override
   public final boolean isFragmentReady() {
      return this.delegate.isFragmentReady();
   }

   @Override
   public boolean isTopOfStack() {
      return this.delegate.isTopOfStack();
   }

   public void addFragments(FragmentTarget first, FragmentTarget second) {
      this.delegate.addFragments(first, second);
   }

   public void startForResult(FragmentTarget fragment, int code) {
      // The request code travels with the fragment to the delegate's replaceFragment; results come
      // back through onFragmentResult.
      this.delegate.replaceFragment(fragment, code);
   }

   public void start(FragmentTarget fragment) {
      this.delegate.showFragment(fragment);
   }

   public void addFragments(int containerId, int position, FragmentTarget... fragments) {
      // The varargs array goes to the delegate as is; a call with no fragments passes an empty
      // array.
      this.delegate.showFragments(containerId, position, fragments);
   }
}
