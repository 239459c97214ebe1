/*
 * Turns values of T into stored strings and back again.
 */
package unnamed;

public interface Converter<T> {
    String serialize(T source);

    T deserialize(String serialize);
}
