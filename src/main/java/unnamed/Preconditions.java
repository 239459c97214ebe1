/*
 * Null check that returns its argument, or throws NullPointerException carrying msg.
 */
package unnamed;

public final class Preconditions {
    public static <T> T requireNonNull(T value, String msg) {
        if (value == null) {
            throw new NullPointerException(msg);
        }
        return value;
    }
}
