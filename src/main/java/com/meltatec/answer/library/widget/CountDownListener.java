package com.meltatec.answer.library.widget;

/**
 * Callbacks of a running countdown: each tick with the seconds left, then the end.
 */
public interface CountDownListener {
    /**
     * Called with the whole seconds left, rounded up.
     */
    void onTick(long second);

    void onFinished();
}
