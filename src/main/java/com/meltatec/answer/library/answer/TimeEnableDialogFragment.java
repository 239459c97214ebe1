/*
 * Shows a borderless dialog with a fixed default icon and two buttons that both only dismiss it.
 * It takes no arguments. onCreateView inflates the layout and wires the buttons, and onViewCreated
 * then sets the icon.
 */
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

import com.zenmeza.beautytouch.R;

public class TimeEnableDialogFragment extends DialogFragment {
    private ImageView iconView;
    private TextView continueButton;
    private LinearLayout closeButton;

    /**
     * Needs no arguments, since nothing in the dialog depends on caller data.
     */
    public static TimeEnableDialogFragment newInstance() {
        return new TimeEnableDialogFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is dropped before inflation and the background is made transparent, so only
        // the layout's own shape is visible.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.answer_fragment_time_enable_dialog, container, false);
        iconView = (ImageView) view.findViewById(R.id.icon_view);
        closeButton = (LinearLayout) view.findViewById(R.id.close_btn);
        continueButton = (TextView) view.findViewById(R.id.continue_btn);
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
        // The icon is always the same bundled drawable, set once the view hierarchy exists.
        iconView.setImageResource(R.drawable.answer_icon_guess_default);
    }

    public void close() {
        dismiss();
    }
}
