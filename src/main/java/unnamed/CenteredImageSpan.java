/*
 * Draws an image span centred on its text line rather than on the baseline. getSize widens the
 * line's font metrics so that a drawable taller than the text still fits around the text's middle,
 * and it returns the drawable's right bound as the span's width. draw then shifts the canvas so
 * the drawable sits halfway between the line's top and bottom.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan whose drawable is centred on the text line instead of resting on the baseline.
 */
public class CenteredImageSpan extends ImageSpan {

    public CenteredImageSpan(Drawable drawable) {
        super(drawable);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (fm != null) {
            Paint.FontMetricsInt textMetrics = paint.getFontMetricsInt();
            int textHeight = textMetrics.descent - textMetrics.ascent;
            int drawableHeight = drawable.getBounds().height();
            int centre = textMetrics.ascent + textHeight / 2;
            // Example: ascent -30 and descent 10 give a centre of -10. A 60-pixel drawable needs
            // -40 to 20, so the ascent becomes -40 and the descent 20. A 20-pixel drawable leaves
            // the text's -30 to 10 unchanged.
            fm.ascent = Math.min(textMetrics.ascent, centre - drawableHeight / 2);
            fm.descent = Math.max(textMetrics.descent, centre + drawableHeight / 2);
            fm.top = fm.ascent;
            fm.bottom = fm.descent;
        }
        return drawable.getBounds().right;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom,
                     Paint paint) {
        Drawable drawable = getDrawable();
        canvas.save();
        // Example: top 0, bottom 50 and a 20-pixel drawable give an offset of 15.
        int transY = (top + bottom - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
