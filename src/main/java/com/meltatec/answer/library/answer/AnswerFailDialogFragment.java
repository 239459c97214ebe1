/*
 * Shows a borderless dialog after a failed run. It reports the answered and remaining question
 * counts, and raises the stored best record when it is beaten. newInstance packs the count into
 * the fragment arguments, onCreate reads it back, and onCreateView inflates the layout and caches
 * the views. onViewCreated then fills the texts, loads the avatar and wires the buttons. Share
 * posts the share link and closes; continue and close only dismiss.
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
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.AppContext;
import unnamed.AppLogger;
import unnamed.PrefsStore;
import com.zenmeza.beautytouch.R;

public class AnswerFailDialogFragment extends DialogFragment {
    FrameLayout iconViewContainer;
    TextView tip1;
    TextView tip2;
    Button shareButton;
    TextView continueButton;
    LinearLayout closeButton;
    TextView title;
    private int answerNum;

    /**
     * Passing the count through arguments lets the framework restore it when it recreates the
     * fragment, which a constructor parameter would not survive.
     */
    public static AnswerFailDialogFragment newInstance(int answerNum) {
        AnswerFailDialogFragment fragment = new AnswerFailDialogFragment();
        Bundle args = new Bundle();
        args.putInt("answer_num", answerNum);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            answerNum = getArguments().getInt("answer_num");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title is removed before the view is inflated and the window is given a transparent
        // background, so only the layout's own drawing shows.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0x00000000));
        View view = inflater.inflate(R.layout.answer_fragment_answer_dialog, container, false);
        iconViewContainer = (FrameLayout) view.findViewById(R.id.icon_view_container);
        tip1 = (TextView) view.findViewById(R.id.answer_tip1);
        tip2 = (TextView) view.findViewById(R.id.answer_tip2);
        shareButton = (Button) view.findViewById(R.id.share_btn);
        continueButton = (TextView) view.findViewById(R.id.continue_btn);
        closeButton = (LinearLayout) view.findViewById(R.id.close_btn);
        title = (TextView) view.findViewById(R.id.title_text);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // When no record is stored, the baseline is 1. With a stored record of 5, answerNum 7
        // shows the new-record title and stores 7, while answerNum 5 shows the plain title and
        // leaves 5 in place.
        int maxRecord = PrefsStore.getDefault().getInt("sp_new_record", 1);
        if (answerNum > maxRecord) {
            AppLogger.log("新纪录");
            title.setText(getResources().getString(R.string.answer_fail_title_new));
            PrefsStore.getDefault().putInt("sp_new_record", answerNum);
        } else {
            AppLogger.log("出局");
            title.setText(getResources().getString(R.string.answer_fail_title));
        }
        // With answerNum 4, tip1 gets 3 and tip2 gets 12 - 4 + 1 = 9, so the two numbers always
        // add up to 12.
        tip1.setText(getResources().getString(R.string.answer_tip1, answerNum -1));
        tip2.setText(getResources().getString(R.string.answer_tip2, 12 - answerNum+1));
        // Reads the avatar URL of the current session user and hands it to the shared image
        // loader, which draws it into the container.
        String iconUrl = AppContext.getInstance().getSession().getUser().getAvatar();
        AppContext.getInstance().getImageLoader().load(iconViewContainer, iconUrl);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Shares first and then dismisses, so the dialog is gone once the share call returns.
     */
    public void share() {
        AppLogger.log("分享");
        shareResult();
        close();
    }

    private void shareResult() {
        AppContext.getInstance().getShare().share(getActivity(), AppContext.getInstance().getShareUrl());
    }

    public void close() {
        dismiss();
    }
}
