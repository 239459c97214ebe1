/*
 * Splits taps on a TextView's text. A press or release over a ClickableSpan goes to
 * LinkMovementMethod's own handling. A tap anywhere else is given, on release, to the nearest
 * clickable ancestor view. getInstance creates one shared instance lazily.
 */
package unnamed;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.TextView;

/**
 * LinkMovementMethod that lets ClickableSpans handle their taps and passes every other tap on the
 * text to the nearest clickable parent, so a text inside a clickable row keeps the row's click.
 */
public class ParentClickLinkMovementMethod extends LinkMovementMethod {
    private static ParentClickLinkMovementMethod instance;

    public static ParentClickLinkMovementMethod getInstance() {
        if (instance == null) {
            instance = new ParentClickLinkMovementMethod();
        }
        return instance;
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getAction();
        // Moves and cancels keep the superclass behaviour, so only press and release are checked
        // against spans.
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Converts the touch into layout coordinates by removing the padding and adding the scroll
        // offset.
        int x = (int) event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX();
        int y = (int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY();
        Layout layout = widget.getLayout();
        ClickableSpan[] links = new ClickableSpan[0];
        // Without a layout no span can be found, so the tap goes to the parent.
        if (layout != null) {
            int offset = layout.getOffsetForHorizontal(layout.getLineForVertical(y), x);
            links = buffer.getSpans(offset, offset, ClickableSpan.class);
        }
        if (links.length > 0) {
            return super.onTouchEvent(widget, buffer, event);
        }
        // Only the release clicks the parent, so one tap gives one click.
        if (action == MotionEvent.ACTION_UP) {
            ViewParent parent = widget.getParent();
            while (parent instanceof View) {
                View view = (View) parent;
                if (view.isClickable()) {
                    view.performClick();
                    break;
                }
                parent = view.getParent();
            }
        }
        // Returns true even when no ancestor is clickable, so the tap always counts as handled.
        return true;
    }
}
