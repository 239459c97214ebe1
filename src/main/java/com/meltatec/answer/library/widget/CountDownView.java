/*
 * Shows a minutes-and-seconds countdown with one digit image per position, driven by a
 * CountDownTimer that ticks once a second. start cancels any running timer and stores the
 * listener. Each tick redraws the digits and, in the last ten seconds, reports the remaining
 * seconds to the listener. When the timer ends, the listener is told and the view hides itself,
 * while cancel stops the timer and drops the listener.
 */
package com.meltatec.answer.library.widget;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenmeza.beautytouch.R;

public class CountDownView extends LinearLayout {

    //倒计时器
    private CountdownTimerImpl timer;
    //倒计时监听
    private CountDownListener listener;

    /*分钟：十位数**/
    ImageView minTenView;
    /*分钟：个位数**/
    ImageView minView;
    /*秒：十位数**/
    ImageView secondTenView;
    /*秒：个位数**/
    ImageView secondView;

    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.answer_view_countdown, this);
        minTenView = (ImageView) view.findViewById(R.id.min_ten_view);
        minView = (ImageView) view.findViewById(R.id.min_view);
        secondTenView = (ImageView) view.findViewById(R.id.second_ten_view);
        secondView = (ImageView) view.findViewById(R.id.second_view);
    }


    /**
     * 倒计时开始
     *
     * @param secondInFuture 倒计时秒数
     * @param listener 计时监听
     */
    public void start(int secondInFuture, CountDownListener listener) {
        if (null != timer) {
            timer.cancel();
        }
        this.listener = listener;
        // Seconds are turned into milliseconds with a one-second tick; for example, start(90, l)
        // runs for 90000 ms.
        timer = new CountdownTimerImpl(secondInFuture * 1000, 1000);
        timer.start();
    }

    /**
     * 关闭倒计时器
     */
    public void cancel() {
        if (null != timer) {
            timer.cancel();
        }
        if (null != listener) {
            this.listener = null;
        }
    }

    class CountdownTimerImpl extends CountDownTimer {

        public CountdownTimerImpl(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            updateTime(l);
        }

        @Override
        public void onFinish() {
            onFinished();
        }
    }

    /**
     * Indexed by digit value, so the order must stay zero to nine.
     */
    private int[] digitIcons = new int[]{
            R.drawable.answer_icon_zero,
            R.drawable.answer_icon_one,
            R.drawable.answer_icon_two,
            R.drawable.answer_icon_three,
            R.drawable.answer_icon_four,
            R.drawable.answer_icon_five,
            R.drawable.answer_icon_six,
            R.drawable.answer_icon_seven,
            R.drawable.answer_icon_eight,
            R.drawable.answer_icon_nine
    };

    /**
     * CountDownTimer passes the time left in milliseconds, which is floored to whole seconds here.
     * Example: 75400 ms gives 75 s, shown as 01:15; 9800 ms gives 9 s, and because that is under
     * ten the listener gets onTick(9).
     */
    private void updateTime(long millis) {
        long mIntra = millis / 1000;
        long minutes = mIntra / 60;
        long seconds = mIntra % 60;
        setMinutes(minutes);
        setSeconds(seconds);

        if (minutes == 0 && seconds < 10) {
            if (null != listener) {
                listener.onTick(seconds);
            }
        }
    }

    /**
     * 倒计时结束后调用
     */
    private void onFinished() {
        if (null != listener) {
            listener.onFinished();
        }
        setVisibility(View.INVISIBLE);
    }

    private void setMinutes(long minutes) {
        // Two digit images can show at most 99 minutes; larger values leave the minute digits
        // unchanged, which also keeps digitIcon within its ten entries.
        if (minutes > 99) return;

        minTenView.setImageResource(digitIcon(minutes / 10));
        minView.setImageResource(digitIcon(minutes % 10));
    }

    private void setSeconds(long seconds) {
        // seconds is always 0 to 59 here, so both indexes stay in range.
        secondTenView.setImageResource(digitIcon(seconds / 10));
        secondView.setImageResource(digitIcon(seconds % 10));
    }

    private int digitIcon(long digit) {
        return digitIcons[(int) digit];
    }

}
