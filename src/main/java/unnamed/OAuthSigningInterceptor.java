/*
 * OkHttp interceptor that signs every request with an Authorization header built by the SDK's
 * OAuth1aHeaders from the auth config and the session's token. It first rebuilds the URL with each
 * query name and value passed through UrlUtils.encodeRfc3986. It then computes the header over
 * that rebuilt request, so the signed URL is exactly the URL sent. For POST requests with a form
 * body, the form fields are also handed to the signer.
 */
package unnamed;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import com.twitter.sdk.android.core.Session;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.internal.oauth.OAuth1aHeaders;

import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class OAuthSigningInterceptor implements Interceptor {
    final Session<? extends TwitterAuthToken> sessionProvider;
    final TwitterAuthConfig authConfig;

    public OAuthSigningInterceptor(
            Session<? extends TwitterAuthToken> sessionProvider,
            TwitterAuthConfig authConfig) {
        this.sessionProvider = sessionProvider;
        this.authConfig = authConfig;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        final Request original = chain.request();
        // Rewriting must come before signing. Signing the original URL would cover a query string
        // that differs from the one actually sent.
        final Request modified = original.newBuilder().url(encodeUrl(original.url())).build();
        final Request signedRequest = modified.newBuilder()
                .header("Authorization", buildAuthHeader(modified))
                .build();
        return chain.proceed(signedRequest);
    }

    /**
     * Rebuilds the URL with every query parameter name and value re-encoded.
     */
    HttpUrl encodeUrl(HttpUrl url) {
        // query(null) drops the whole query so the loop can re-add every pair in its original
        // order. A repeated name stays as separate pairs here.
        final HttpUrl.Builder builder = url.newBuilder().query(null);
        for (int i = 0, size = url.querySize(); i < size; i++) {
            final String name = url.queryParameterName(i);
            final String value = url.queryParameterValue(i);
            builder.addEncodedQueryParameter(UrlUtils.encodeRfc3986(name), UrlUtils.encodeRfc3986(value));
        }
        return builder.build();
    }

    String buildAuthHeader(Request modified) throws IOException {
        return new OAuth1aHeaders()
                .getAuthorizationHeader(authConfig, sessionProvider.getAuthToken(), null, modified.method(),
                        modified.url().toString(), getFormParams(modified));
    }

    Map<String, String> getFormParams(Request request) throws IOException {
        final Map<String, String> params = new HashMap<>();
        // The method is upper-cased with Locale.US, so "post" also matches. Any other method, or a
        // body that is not a FormBody, yields an empty map.
        if ("POST".equals(request.method().toUpperCase(Locale.US))) {
            final RequestBody body = request.body();
            if (body instanceof FormBody) {
                final FormBody formBody = (FormBody) body;
                for (int i = 0; i < formBody.size(); i++) {
                    // Names stay in encoded form while values are decoded. A repeated field name
                    // keeps only its last value in the map.
                    params.put(formBody.encodedName(i), formBody.value(i));
                }
            }
        }
        return params;
    }
}
