// Stand-in for Twitter Kit's Session: a token and the id it belongs to.
package com.twitter.sdk.android.core;

public class Session<T extends AuthToken> {
    private final T authToken;
    private final long id;

    /**
     * A null token is accepted here; the Kit throws IllegalArgumentException.
     */
    public Session(T authToken, long id) {
        this.authToken = authToken;
        this.id = id;
    }

    public T getAuthToken() {
        return authToken;
    }

    public long getId() {
        return id;
    }
}
