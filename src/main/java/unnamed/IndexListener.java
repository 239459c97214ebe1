/*
 * Callback receiving the new index whenever a tracked index changes.
 */
package unnamed;

public interface IndexListener {
    void onIndexChanged(int index);
}
