/*
 * Publishes each activity lifecycle step as an ActivityEvent on a BehaviorSubject, so RxJava
 * streams can be tied to the activity. Events for entering a state are emitted after super
 * returns, and events for leaving one are emitted before super runs. Subscribers therefore see
 * CREATE once the delegate has been set up, and DESTROY while it is still alive.
 */
package com.zenmeza.framework.base;

import android.os.Bundle;

import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;
import com.trello.rxlifecycle2.android.ActivityEvent;
import com.trello.rxlifecycle2.android.RxLifecycleAndroid;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public abstract class LifecycleActivity extends BaseActivity2 implements LifecycleProvider<ActivityEvent> {
   private final BehaviorSubject<ActivityEvent> lifecycleSubject = BehaviorSubject.create();

   @Override
   public final Observable<ActivityEvent> lifecycle() {
      // hide exposes the events read-only, so callers cannot push events into the subject.
      return this.lifecycleSubject.hide();
   }

   @Override
   public final <T> LifecycleTransformer<T> bindToLifecycle() {
      // The transformer completes a stream at the event opposite the latest one; for example, a
      // stream subscribed after RESUME ends at PAUSE.
      return RxLifecycleAndroid.bindActivity(this.lifecycleSubject);
   }

   public final <T> LifecycleTransformer<T> bindUntilEvent(ActivityEvent event) {
      return RxLifecycle.bindUntilEvent(this.lifecycleSubject, event);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.lifecycleSubject.onNext(ActivityEvent.CREATE);
   }

   @Override
   protected void onDestroy() {
      this.lifecycleSubject.onNext(ActivityEvent.DESTROY);
      super.onDestroy();
   }

   @Override
   protected void onPause() {
      this.lifecycleSubject.onNext(ActivityEvent.PAUSE);
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
      this.lifecycleSubject.onNext(ActivityEvent.RESUME);
   }

   @Override
   protected void onStart() {
      super.onStart();
      this.lifecycleSubject.onNext(ActivityEvent.START);
   }

   @Override
   protected void onStop() {
      this.lifecycleSubject.onNext(ActivityEvent.STOP);
      super.onStop();
   }
}
