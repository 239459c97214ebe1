/*
 * Returns an observable of after-text-change events for a view. A null view fails here, before any
 * subscription, and the base type delivers the current text to each subscriber as an initial
 * event.
 */
package unnamed;

import android.widget.TextView;

import com.jakewharton.rxbinding2.InitialValueObservable;
import com.jakewharton.rxbinding2.internal.Preconditions;

public final class TextChanges {

    public static InitialValueObservable<TextChangeEvent> textChangeEvents(TextView view) {
        Preconditions.checkNotNull(view, "view == null");
        return new TextViewAfterTextChangeObservable(view);
    }

}
