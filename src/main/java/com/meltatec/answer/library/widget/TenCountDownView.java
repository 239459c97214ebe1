package com.meltatec.answer.library.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenmeza.beautytouch.R;

/**
 * The 10-second answer timer: a ring that empties as the seconds count down, with the seconds
 * left in its middle. The listener is read when each tick fires, so it may be set after
 * startTicking.
 */
public class TenCountDownView extends FrameLayout {
    private static final int SECONDS = 10;

    private CircularProgressBar progressBar;
    private TextView secondText;
    private CountDownTimer timer;
    private CountDownListener listener;

    public TenCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.answer_view_ten_countdown, this);
        progressBar = (CircularProgressBar) view.findViewById(R.id.progress_view);
        secondText = (TextView) view.findViewById(R.id.second_text);
        // The ring's scale is whole seconds, from 0 to 10.
        progressBar.setMax(SECONDS);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    /**
     * Shows the full ring and starts counting down from 10 seconds.
     */
    public void startTicking() {
        // Stops any earlier timer first, so only one timer ever ticks into this view.
        cancel();
        show(SECONDS);
        timer = new CountDownTimer(SECONDS * 1000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Rounds up, so 9001 ms left shows 10 and 1 ms shows 1. Only onFinish shows 0.
                long second = (millisUntilFinished + 999) / 1000;
                show(second);
                if (listener != null) {
                    listener.onTick(second);
                }
            }

            @Override
            public void onFinish() {
                show(0);
                // Cleared before the listener runs, so a listener that calls startTicking or
                // cancel finds no finished timer.
                timer = null;
                if (listener != null) {
                    listener.onFinished();
                }
            }
        };
        timer.start();
    }

    /**
     * Shows the full ring without counting.
     */
    public void showFull() {
        cancel();
        show(SECONDS);
    }

    public void cancel() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void show(long second) {
        // Every update makes the view visible again, even if it was hidden.
        setVisibility(View.VISIBLE);
        progressBar.setProgress(second);
        secondText.setText(String.valueOf(second));
    }
}
