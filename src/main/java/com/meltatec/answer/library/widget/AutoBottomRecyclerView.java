/*
 * A RecyclerView that records whether a touch gesture is in progress, while leaving all scrolling
 * and touch handling to RecyclerView.
 */
package com.meltatec.answer.library.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class AutoBottomRecyclerView extends RecyclerView {

    /**
     * Starts true; ACTION_DOWN sets it to false, and the end of a gesture (up, cancel or outside)
     * sets it back to true.
     */
    private boolean userTouching = true;

    public AutoBottomRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoBottomRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (!userTouching) {
                    userTouching = true;
                }
                break;
            case MotionEvent.ACTION_DOWN:
                if (userTouching) {
                    userTouching = false;
                }
                break;
            default:
                break;
        }
        // The event is always passed on, so this tracking never changes how touches behave.
        return super.onTouchEvent(event);
    }
}
