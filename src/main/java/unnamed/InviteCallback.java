/*
 * Receives a request's outcome as a raw string on success or failure; AppContext parses the
 * success string as JSON.
 */
package unnamed;

public interface InviteCallback {
    void onSuccess(String response);
    void onFailure(String response);
}
