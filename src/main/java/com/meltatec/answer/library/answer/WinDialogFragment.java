/*
 * Shows a borderless win dialog with a caller-supplied text and sets the stored best record to 12.
 * That is the same total the fail dialog uses for its remaining-count tip. newInstance stores the
 * text in the arguments and onCreate reads it back. onCreateView inflates the layout, wires share
 * and close, and writes the record; onViewCreated then puts the text on screen. Sharing hands the
 * activity and the share URL to the app-wide share service, then dismisses.
 */
package com.meltatec.answer.library.answer;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import com.zenmeza.beautytouch.R;

public class WinDialogFragment extends DialogFragment {
    LinearLayout closeButton;
    Button shareButton;
    TextView winNumText;
    private String winNum;

    public static WinDialogFragment newInstance(String winNum) {
        WinDialogFragment fragment = new WinDialogFragment();
        Bundle args = new Bundle();
        args.putString("win_num", winNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // With no arguments set, winNum stays null and the text view is given null later.
            winNum = getArguments().getString("win_num");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.answer_fragment_win_dialog, container, false);
        closeButton = (LinearLayout) view.findViewById(R.id.close_btn);
        winNumText = (TextView) view.findViewById(R.id.win_num_text);
        shareButton = (Button) view.findViewById(R.id.share_btn);

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });

        // A win stores the full question count as the record
        PrefsStore.getDefault().putInt("sp_new_record", 12);
        // Because this runs in onCreateView, the record is written again each time the view is
        // recreated, such as after a configuration change.
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        winNumText.setText(winNum);
    }

    /**
     * Shares and then closes, so one tap both posts the result and dismisses the dialog.
     */
    public void share() {
        AppLogger.log("分享");
        shareResult();
        close();
    }

    public void close() {
        dismiss();
    }

    private void shareResult() {
        AppContext.getInstance().getShare().share(getActivity(), AppContext.getInstance().getShareUrl());
    }
}
