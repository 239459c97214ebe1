// Stand-in for Twitter Kit's SessionManager: the active session, in memory.
package com.twitter.sdk.android.core;

public class SessionManager<T> {
    private volatile T activeSession;

    public T getActiveSession() {
        return activeSession;
    }

    /**
     * Null clears the session here; the Kit throws IllegalArgumentException for it.
     */
    public void setActiveSession(T session) {
        activeSession = session;
    }
}
