package com.crashlytics.android.answers;

/**
 * Stand-in for an Answers share event (Answers is not served).
 */
public class ShareEvent {
    @Override
    public String toString() {
        return "share";
    }
}
