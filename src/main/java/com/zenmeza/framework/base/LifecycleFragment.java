/*
 * Publishes each fragment lifecycle step, from attach to detach, as a FragmentEvent on a
 * BehaviorSubject, on top of the delegate forwarding of BaseFragment2. Events for entering a state
 * are sent after super, and events for leaving one are sent before super. So by ATTACH the
 * hostActivity field is already set, and at DESTROY_VIEW the view still exists.
 */
package com.zenmeza.framework.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

/**
 * Fragment counterpart of the lifecycle-event publisher.
 */
public abstract class LifecycleFragment extends BaseFragment2 implements LifecycleProvider<FragmentEvent> {
   /**
    * Holds the latest event, so a new subscriber immediately receives the current lifecycle state.
    */
   private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

   @Override
   public final Observable<FragmentEvent> lifecycle() {
      return this.lifecycleSubject.hide();
   }

   @Override
   public final <T> LifecycleTransformer<T> bindUntilEvent(FragmentEvent event) {
      // Unlike bindToLifecycle, this ends the stream at the given event, whatever the current one
      // is.
      return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
   }

   @Override
   public final <T> LifecycleTransformer<T> bindToLifecycle() {
      // Ends streams at the event paired with the latest one; for example, a stream subscribed
      // after CREATE_VIEW completes at DESTROY_VIEW.
      return RxLifecycleAndroid.bindFragment(this.lifecycleSubject);
   }

   @Override
   public void onAttach(Activity activity) {
      super.onAttach(activity);
      this.lifecycleSubject.onNext(FragmentEvent.ATTACH);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.lifecycleSubject.onNext(FragmentEvent.CREATE);
   }

   @Override
   public void onDestroy() {
      this.lifecycleSubject.onNext(FragmentEvent.DESTROY);
      super.onDestroy();
   }

   @Override
   public void onDestroyView() {
      this.lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
      super.onDestroyView();
   }

   @Override
   public void onDetach() {
      this.lifecycleSubject.onNext(FragmentEvent.DETACH);
      super.onDetach();
   }

   @Override
   public void onPause() {
      this.lifecycleSubject.onNext(FragmentEvent.PAUSE);
      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();
      this.lifecycleSubject.onNext(FragmentEvent.RESUME);
   }

   @Override
   public void onStart() {
      super.onStart();
      this.lifecycleSubject.onNext(FragmentEvent.START);
   }

   @Override
   public void onStop() {
      this.lifecycleSubject.onNext(FragmentEvent.STOP);
      super.onStop();
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      // Emitted after super.onViewCreated, so view-bound streams start only once the view exists.
      this.lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);
   }
}
