/*
 * Observable that turns clicks on one view into onNext events carrying a fixed Notification
 * marker. Subscribing installs the view's click listener and disposing clears it. Because
 * setOnClickListener holds one listener per view, a newer subscription replaces an older one's
 * listener.
 */
package unnamed;

import android.view.View;

import com.jakewharton.rxbinding2.internal.Notification;
import com.jakewharton.rxbinding2.internal.Preconditions;

import io.reactivex.Observable;
import io.reactivex.android.MainThreadDisposable;
import io.reactivex.Observer;

final class ViewClickObservable extends Observable<java.lang.Object> {
    private final View view;

    ViewClickObservable(View view) {
        this.view = view;
    }

    @Override
    protected void subscribeActual(Observer<? super java.lang.Object> observer) {
        // When called off the main thread the check fails and no listener is attached.
        if (Preconditions.checkMainThread(observer)) {
            ViewClickListener listener = new ViewClickListener(this.view, observer);
            observer.onSubscribe(listener);
            this.view.setOnClickListener(listener);
        }
    }

    static final class ViewClickListener extends MainThreadDisposable implements View.OnClickListener {
        private final View view;
        private final Observer<? super java.lang.Object> observer;

        ViewClickListener(View view, Observer<? super java.lang.Object> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void onClick(View v) {
            // Clicks that arrive after disposal are dropped even while the listener is still set.
            if (!this.isDisposed()) {
                this.observer.onNext(Notification.INSTANCE);
            }

        }

        @Override
        protected void onDispose() {
            this.view.setOnClickListener(null);
        }
    }
}
