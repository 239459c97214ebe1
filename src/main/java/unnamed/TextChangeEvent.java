/*
 * Value type pairing a TextView with its Editable; create returns the concrete implementation, and
 * the package-private constructor limits subclasses to this package.
 */
package unnamed;

import android.text.Editable;
import android.widget.TextView;

public abstract class TextChangeEvent {
    public static TextChangeEvent create(TextView view, Editable editable) {
        return new TextViewAfterTextChangeEventValue(view, editable);
    }

    TextChangeEvent() {
    }

    public abstract TextView view();

    public abstract Editable editable();
}
