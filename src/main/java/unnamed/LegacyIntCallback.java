/*
 * Single-int result callback, the same shape as IntCallback, marked @Deprecated.
 */
package unnamed;

@Deprecated
public interface LegacyIntCallback {
    void onResult(int result);
}
