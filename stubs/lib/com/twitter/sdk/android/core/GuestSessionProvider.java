// Stand-in for Twitter Kit's GuestSessionProvider: the current guest session of its session
// manager (none until one is set: the service that hands out guest tokens can't answer here).
package com.twitter.sdk.android.core;

public class GuestSessionProvider {
    private final SessionManager<GuestSession> sessionManager;

    public GuestSessionProvider(SessionManager<GuestSession> sessionManager) {
        this.sessionManager = sessionManager;
    }

    /**
     * Null when no session is set; the Kit fetches a new guest token instead.
     */
    public GuestSession getCurrentSession() {
        return sessionManager.getActiveSession();
    }
}
