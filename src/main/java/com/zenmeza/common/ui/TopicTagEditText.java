/*
 * Edit text whose input begins with a topic tag written as "#tag#", with setTag choosing the mode.
 * In non-inline mode the tag plus a space is a coloured ClickableSpan that the view guards: a text
 * watcher rebuilds it when an edit breaks it, backspace inside it is swallowed, and a cursor
 * landing inside it is moved past it. In inline mode the tag is plain text. getTag and getContent
 * split the text back into tag and body.
 */
package com.zenmeza.common.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputConnectionWrapper;

import com.zenmeza.beautytouch.R;
import com.zenmeza.beautytouch.utils.UiUtilsKt;
import com.zenmeza.framework.utils.LogUtils;

public class TopicTagEditText extends AppCompatEditText {

    private String tag;
    private boolean inline;
    /**
     * Stays null until setTag receives a non-empty tag; every use of it sits behind a non-empty
     * tag check.
     */
    private String tagPrefix;

    private Handler handler = new Handler();
    /**
     * The length check keeps setSelection within the text.
     */
    private Runnable cursorReset = new Runnable() {
        @Override
        public void run() {
            if (getText().toString().length() >= tagPrefix.length()) {
                setSelection(tagPrefix.length());
            }
        }
    };

    public TopicTagEditText(Context paramContext) {
        super(paramContext);
        initListeners();
    }

    public TopicTagEditText(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
        initListeners();
    }

    public TopicTagEditText(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
        initListeners();
    }

    private void initListeners() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (inline || TextUtils.isEmpty(tag)) return;
                String text = getText().toString();
                // A damaged prefix resets the whole text to just the prefix, dropping the body:
                // with prefix "#cat# ", editing "#cat# hi" into "#ca# hi" leaves "#cat# ". The
                // watcher fires again on that setText, but the new text passes the check.
                if (text.length() < tagPrefix.length()) {
                    applyTag("");
                } else if (!text.startsWith(tagPrefix)) {
                    applyTag("");
                }
            }
        });
        setOnKeyListener((v, keyCode, event) -> {
            // action holds the key code. Both down and up DEL events are consumed while the cursor
            // is past 0 and no further than the prefix end.
            int action = event.getKeyCode();
            if (action == KeyEvent.KEYCODE_DEL) {
                if (inline || TextUtils.isEmpty(tag)) return false;
                int pos = getSelectionStart();
                return pos > 0 && pos <= tagPrefix.length();
            } else {
                return false;
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!inline && !TextUtils.isEmpty(tag)) {
                int pos = getSelectionStart();
                // Removing any pending reset first means a burst of touches produces one reset, 50
                // ms after the last.
                if (pos >= 0 && pos <= tagPrefix.length()) {
                    handler.removeCallbacks(cursorReset);
                    handler.postDelayed(cursorReset, 50);
                }
            }
            return super.onTouchEvent(event);
        } catch (Exception e) {
            LogUtils.logError(e);
            return false;
        }
    }

    @SuppressLint("SetTextI18n")
    private void applyTag(String text) {
        try {
            if (TextUtils.isEmpty(tag)) return;
            if (inline) {
                setText(tagPrefix + text);
                setSelection((tagPrefix + text).length());
            } else {
                // The span ends at tagPrefix.length() - 1, which covers "#tag#" and leaves the
                // trailing space outside; for "#cat# " the end offset is 5.
                SpannableString ss = new SpannableString(tagPrefix + text);
                ss.setSpan(new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint paramTextPaint) {
                        super.updateDrawState(paramTextPaint);
                        paramTextPaint.setColor(ContextCompat.getColor(getContext(), R.color.topic_tag_color));
                        paramTextPaint.setUnderlineText(false);
                    }

                    @Override
                    public void onClick(View paramView) {
                        // Tapping the tag disables the view for 100 ms, then places the cursor
                        // after the prefix, re-enables the view and shows the soft keyboard.
                        setEnabled(false);
                        postDelayed(() -> {
                            if (getText().toString().length() >= tagPrefix.length()) {
                                setSelection(tagPrefix.length());
                            }
                            setEnabled(true);
                            UiUtilsKt.showSoftKeyboard(TopicTagEditText.this);
                        }, 100);
                    }
                }, 0, tagPrefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                setText(ss);
                setMovementMethod(TagMovementMethod.sharedInstance());
            }
        } catch (Exception e) {
            LogUtils.logError(e);
        }
    }

    /**
     * Tag "cat" gives "#cat# " in non-inline mode and "#cat#" in inline mode. Existing text is
     * replaced. An empty tag leaves tagPrefix unchanged, and applyTag then does nothing.
     */
    public void setTag(boolean inline, String tag) {
        this.inline = inline;
        this.tag = tag;
        if (!inline && !TextUtils.isEmpty(tag)) {
            tagPrefix = "#" + tag + "# ";
        } else if (!TextUtils.isEmpty(tag)) {
            tagPrefix = "#" + tag + "#";
        }
        applyTag("");
    }

    /**
     * Overrides View.getTag to return a tag parsed from the text. It needs a leading '#', a second
     * '#', and at most 40 characters between them: "#cat# hi" gives "cat", while "#cat" gives
     * null.
     */
    @Override
    public String getTag() {
        String text = getText().toString();
        if (TextUtils.isEmpty(text)) return null;
        if (text.indexOf("#") != 0) return null;
        int second = text.indexOf("#", 1);
        if (second == -1) return null;
        String tag = text.substring(1, second);
        if (tag.length() > 40) return null;
        return tag;
    }

    /**
     * In non-inline mode with a tag, the whole prefix is stripped; otherwise the parsed tag and
     * its two '#' are removed, so inline "#dog#walk" gives "walk". Text with no parsable tag is
     * returned whole.
     */
    public String getContent() {
        String tag = getTag();
        String text = getText().toString();

        if (!TextUtils.isEmpty(tag)) {
            if (!inline && !TextUtils.isEmpty(this.tag)) {
                text = text.substring(tagPrefix.length());
            } else {
                text = text.substring(tag.length() + 2);
            }
        }
        return text;
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        InputConnection con = super.onCreateInputConnection(outAttrs);
        return new TagInputConnection(con, true);
    }

    private class TagInputConnection extends InputConnectionWrapper {

        public TagInputConnection(InputConnection target, boolean mutable) {
            super(target, mutable);
        }

        @Override
        public boolean sendKeyEvent(KeyEvent event) { return super.sendKeyEvent(event);}

        @Override
        public boolean deleteSurroundingText(int beforeLength, int afterLength) {
            // A one-character backward delete from the keyboard becomes DEL key events, so it
            // passes through the key listener's prefix guard.
            if (beforeLength == 1 && afterLength == 0) {
                return sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL))
                    && sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));

            } else return super.deleteSurroundingText(beforeLength, afterLength);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops a pending cursor reset so it does not run after detaching.
        handler.removeCallbacks(cursorReset);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // The tag check comes first, so nothing is scheduled before setTag gives a non-empty tag.
        if (!inline && !TextUtils.isEmpty(tag) && selStart >= 0 && selStart <= tagPrefix.length()) {
            handler.removeCallbacks(cursorReset);
            handler.postDelayed(cursorReset, 50);
        }
    }
}
