/*
 * Deprecated callback with the same index-changed signature as IndexListener.
 */
package unnamed;

@Deprecated
public interface LegacyIndexListener {
    void onIndexChanged(int index);
}
