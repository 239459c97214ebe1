/*
 * Transport supplied by the host app; each call sends a string parameter map and returns the raw
 * body through InviteCallback.
 */
package unnamed;

import java.util.Map;

public interface HttpRequester {
    void get(String url,Map<String,String> params,InviteCallback callback);
    void post(String url,Map<String,String> params,InviteCallback callback);
}
