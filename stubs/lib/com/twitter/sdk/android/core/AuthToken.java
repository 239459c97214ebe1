// Stand-in for Twitter Kit's AuthToken: the base of the user and guest tokens.
package com.twitter.sdk.android.core;

public abstract class AuthToken {
    protected final long createdAt;

    protected AuthToken() {
        this(System.currentTimeMillis());
    }

    protected AuthToken(long createdAt) {
        this.createdAt = createdAt;
    }
}
