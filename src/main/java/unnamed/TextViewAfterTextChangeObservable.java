/*
 * Adapts a TextView's TextWatcher callbacks into an RxJava stream. Each subscriber gets its own
 * listener, which forwards only afterTextChanged events and removes itself from the view when
 * disposed. The base class supplies the current text as an initial value, and raw types leave the
 * observer's element type unchecked here.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;

import io.reactivex.Observer;
import io.reactivex.android.MainThreadDisposable;

final class TextViewAfterTextChangeObservable extends InitialValueObservable {
    private final TextView view;

    @Override
    protected java.lang.Object getInitialValue() {
        return this.currentEvent();
    }

    TextViewAfterTextChangeObservable(TextView view) {
        this.view = view;
    }

    @Override
    protected void subscribeListener(Observer observer) {
        // The listener is passed as the subscription's Disposable, so disposing the subscription
        // detaches the watcher from the view.
        TextChangeListener listener = new TextChangeListener(this.view, observer);
        observer.onSubscribe(listener);
        this.view.addTextChangedListener(listener);
    }

    protected TextChangeEvent currentEvent() {
        // getEditableText returns null for a TextView whose text is not editable, so the event's
        // editable can be null.
        return TextChangeEvent.create(this.view, this.view.getEditableText());
    }

    static final class TextChangeListener extends MainThreadDisposable implements TextWatcher {
        private final TextView view;
        private final Observer<? super TextChangeEvent> observer;

        TextChangeListener(TextView view, Observer<? super TextChangeEvent> observer) {
            this.view = view;
            this.observer = observer;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            this.observer.onNext(TextChangeEvent.create(this.view, editable));
        }

        @Override
        protected void onDispose() {
            this.view.removeTextChangedListener(this);
        }
    }
}
