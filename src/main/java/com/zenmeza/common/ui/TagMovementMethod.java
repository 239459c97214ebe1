/*
 * Movement method that makes ClickableSpans answer touches. On press it selects the touched span's
 * range, and on release it calls the span's onClick. Touches that miss every span, and all other
 * events, fall back to ArrowKeyMovementMethod.
 */
package com.zenmeza.common.ui;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenmeza.beautytouch.utils.UiUtilsKt;
import com.zenmeza.framework.utils.LogUtils;

/**
 * 主要用于链接文字的点击检测
 */
public class TagMovementMethod extends ArrowKeyMovementMethod
{
  private static TagMovementMethod instance;

  /**
   * Creates one shared instance on the first call and returns it on every later call.
   */
  public static MovementMethod sharedInstance()
  {
    if (instance == null)
      instance = new TagMovementMethod();
    return instance;
  }

  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event)
  {
    try {
      int action = event.getAction();
      if ((action == MotionEvent.ACTION_UP) || (action == MotionEvent.ACTION_DOWN))
      {
        int x = (int)event.getX();
        int y = (int)event.getY();
        // Converts view coordinates into layout coordinates by removing padding and adding scroll.
        // For example, a touch at x 120 with 20 px of left padding and no scroll maps to 100.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();
        x += widget.getScrollX();
        y += widget.getScrollY();
        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);
        // These are the spans covering the character at that offset; only the first one found is
        // used.
        ClickableSpan[] links = buffer.getSpans(off, off, ClickableSpan.class);
        if (links.length != 0)
        {
          if (action == MotionEvent.ACTION_UP)
            links[0].onClick(widget);
          else if (action == MotionEvent.ACTION_DOWN)
            Selection.setSelection(buffer, buffer.getSpanStart(links[0]), buffer.getSpanEnd(links[0]));
          // The event is consumed only when a span was hit. On an exception, both loggers record
          // it and the event goes to the superclass.
          return true;
        }
      }
    } catch (Exception e) {
      LogUtils.logError(e);
      UiUtilsKt.logError(e);
    }
    return super.onTouchEvent(widget, buffer, event);
  }
}
