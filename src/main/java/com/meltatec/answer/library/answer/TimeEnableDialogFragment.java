package com.meltatec.answer.library.answer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ResIds;

public class TimeEnableDialogFragment extends DialogFragment {
    private ImageView iconView;
    private TextView continueButton;
    private LinearLayout closeButton;

    /**
     * Takes no arguments; the dialog shows a fixed icon with two buttons that both just dismiss
     * it.
     */
    public static TimeEnableDialogFragment newInstance() {
        return new TimeEnableDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The no-title request has to come before the content view is set, so it runs before
        // inflating.
        ʾ().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        ʾ().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(ResIds.ResLayout.answer_fragment_time_enable_dialog, container, false);
        iconView = (ImageView) view.findViewById(ResIds.ResId.icon_view);
        closeButton = (LinearLayout) view.findViewById(ResIds.ResId.close_btn);
        continueButton = (TextView) view.findViewById(ResIds.ResId.continue_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The icon is always the fixed default drawable; nothing passed in changes it.
        iconView.setImageResource(ResIds.ResDrawable.answer_icon_guess_default);
    }

    public void close() {
        ʽ();
    }
}
