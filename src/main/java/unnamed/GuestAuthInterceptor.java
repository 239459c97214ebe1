/*
 * OkHttp interceptor that adds guest credentials from the provider's current session to each
 * outgoing request. If there is no session, or the session holds no token, the request is
 * forwarded unchanged and goes out without these headers.
 */
package unnamed;

import java.io.IOException;

import com.twitter.sdk.android.core.GuestSession;
import com.twitter.sdk.android.core.GuestSessionProvider;
import com.twitter.sdk.android.core.internal.oauth.GuestAuthToken;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class GuestAuthInterceptor implements Interceptor {
    final GuestSessionProvider sessionProvider;

    public GuestAuthInterceptor(GuestSessionProvider sessionProvider) {
        this.sessionProvider = sessionProvider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request original = chain.request();

        final GuestSession session = sessionProvider.getCurrentSession();
        final GuestAuthToken guestAuthToken = session == null ? null : session.getAuthToken();

        // The token is read on every request, so a session that changes between calls is picked up
        // without rebuilding the interceptor.
        if (guestAuthToken != null) {
            final Request.Builder builder = original.newBuilder();
            addAuthHeaders(builder, guestAuthToken);
            final Request signedRequest = builder.build();
            return chain.proceed(signedRequest);
        } else {
            return chain.proceed(original);
        }
    }

    static void addAuthHeaders(Request.Builder builder, GuestAuthToken token) {
        // header() replaces any value already set. With token type "bearer" and access token
        // "abc", the header becomes "bearer abc".
        builder.header("Authorization", token.getTokenType() + " " + token.getAccessToken());
        builder.header("x-guest-token", token.getGuestToken());
    }
}
