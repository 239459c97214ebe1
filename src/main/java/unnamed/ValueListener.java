/*
 * Callback receiving the new value each time an observed value changes.
 */
package unnamed;

public interface ValueListener<T> {
    void onValueChanged(T newValue);
}
