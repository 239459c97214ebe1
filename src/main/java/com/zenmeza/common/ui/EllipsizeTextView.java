/*
 * TextView that, just before drawing, cuts text that runs past getMaxLines lines and ends it with
 * three dots. It replaces its own text, so later getText calls return the shortened version.
 */
package com.zenmeza.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;

import com.zenmeza.framework.utils.LogUtils;

public class EllipsizeTextView extends AppCompatTextView {
    public EllipsizeTextView(Context paramContext) {
        super(paramContext);
    }

    public EllipsizeTextView(Context paramContext, AttributeSet paramAttributeSet) {
        super(paramContext, paramAttributeSet);
    }

    public EllipsizeTextView(Context paramContext, AttributeSet paramAttributeSet, int paramInt) {
        super(paramContext, paramAttributeSet, paramInt);
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void onDraw(Canvas paramCanvas) {
        try {
            if (getLineCount() > getMaxLines()) {
                CharSequence localCharSequence = getText();
                // Offset just past the last character shown on the final allowed line, which is
                // index maxLines - 1.
                int i = getLayout().getLineVisibleEnd(-1 + getMaxLines());
                if (localCharSequence.length() > i) {
                    SpannableStringBuilder localSpannableStringBuilder = new SpannableStringBuilder();
                    // Keeps i - 4 characters and appends "...": with i = 50 the new text is 46
                    // characters plus the dots, 49 in all. If i is below 4, subSequence throws,
                    // and the exception is caught and logged with the text left as it was.
                    localSpannableStringBuilder.append(localCharSequence.subSequence(0, i - 4)).append("...");
                    setText(localSpannableStringBuilder);
                }
            }
        } catch (Exception localException) {
            LogUtils.logError(localException);
        }
        super.onDraw(paramCanvas);
    }
}
