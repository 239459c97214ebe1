/*
 * Shows one answer bar made of a title, a count and a progress bar, whose drawable and text colors
 * mark its state. resetWithTitle returns it to the neutral look with an empty count and 0 out of
 * 100. showProgress, showSuccess and showFailure each set the count, the maximum and the fill
 * together and differ only in drawable and title color. showCompleted fills the bar to 100 of 100
 * with the purple drawable and leaves the count as it was.
 */
package com.meltatec.answer.library.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenmeza.beautytouch.R;

public class AnswerView extends FrameLayout{

    ProgressBar progressBar;
    TextView titleText;
    TextView countText;

    /**
     * This is the only constructor, so the view must be created from XML; the inner layout is
     * inflated straight into this FrameLayout.
     */
    public AnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context){
        View view = LayoutInflater.from(context).inflate(R.layout.answer_view_answer, this );
        progressBar = (ProgressBar)view.findViewById(R.id.progress_bar);
        titleText = (TextView)view.findViewById(R.id.text);
        countText = (TextView)view.findViewById(R.id.text_num);
        progressBar.setProgress(0);
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable));
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_black));
    }

    public void showCompleted(){
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable_purple));
        progressBar.setMax(100);
        progressBar.setProgress(100);
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_white));
    }

    public void resetWithTitle(String title){

        countText.setText("");
        titleText.setText(title);
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_black));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable));
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

    /**
     * Sets only the fill; the maximum stays at whatever the last show or reset call gave, which is
     * 100 after resetWithTitle.
     */
    public void setProgress(int progress){
        progressBar.setProgress(progress);
    }

    /**
     * Example: showSuccess(10, 7) shows the count 7 and a green bar 70% full with white title
     * text; showFailure(10, 7) gives the same fill in red with black text.
     */
    public void showSuccess(int max , int current){
        countText.setText(String.valueOf(current));
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_white));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable_green));
        progressBar.setMax(max);
        progressBar.setProgress(current);
    }

    public void showFailure(int max , int current){
        countText.setText(String.valueOf(current));
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_black));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable_red));
        progressBar.setMax(max);
        progressBar.setProgress(current);
    }

    public void showProgress(int max , int current){
        countText.setText(String.valueOf(current));
        titleText.setTextColor(getResources().getColor(R.color.answer_text_color_black));
        progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.answer_layer_list_progress_drawable));
        progressBar.setMax(max);
        progressBar.setProgress(current);
    }
}
