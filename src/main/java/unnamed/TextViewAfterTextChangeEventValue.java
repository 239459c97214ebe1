/*
 * Immutable TextChangeEvent that holds a required view and an optional Editable, with value
 * equality against any TextChangeEvent.
 */
package unnamed;

import android.text.Editable;
import android.widget.TextView;

final class TextViewAfterTextChangeEventValue extends TextChangeEvent {
    private final TextView view;
    private final Editable editable;

    /**
     * view must be non-null, while a null editable is allowed and handled in equals and hashCode.
     */
    TextViewAfterTextChangeEventValue(TextView view, Editable editable) {
        if (view == null) {
            throw new NullPointerException("Null view");
        } else {
            this.view = view;
            this.editable = editable;
        }
    }

    @Override
    public TextView view() {
        return this.view;
    }

    @Override
    public Editable editable() {
        return this.editable;
    }

    @Override
    public String toString() {
        return "TextViewAfterTextChangeEvent{view=" + this.view + ", editable=" + this.editable + "}";
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o == this) {
            result = true;
        } else if (o instanceof TextChangeEvent) {
            TextChangeEvent that = (TextChangeEvent) o;
            // Compares through the other event's accessors, so it works across implementations;
            // views use equals, and two null editables count as equal.
            result = this.view.equals(that.view()) && (this.editable == null ? that.editable() == null : this.editable.equals(that.editable()));
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Folds view then editable into h by multiplying by 1000003 and xoring each hash, with 0
        // for a null editable, so equal events hash equally.
        int h = 1;
        h *= 1000003;
        h ^= this.view.hashCode();
        h *= 1000003;
        h ^= this.editable == null ? 0 : this.editable.hashCode();
        return h;
    }
}
