/*
 * Base for popups that open beside an anchor view. The constructor asks the subclass for its
 * content view, wraps it in a focusable, wrap-content PopupWindow and computes the screen position
 * once. show() reuses that position, so a later move of the anchor is not followed.
 * createContentView runs during the base constructor, before the subclass's own property
 * initializers. The Bundle's "xOff" int shifts the horizontal position.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zenmeza.beautytouch.utils.getScreenSize
import com.zenmeza.framework.isNotTargetChannel

abstract class AnchoredPopup(
    val context: Context,
    private val anchor: View,
    params: Bundle
) {
    private var popupWindow: PopupWindow? = null
    private var dismissListener: PopupWindow.OnDismissListener? = null

    private var location = IntArray(2)

    init {
        val contentView = createContentView(params)
        popupWindow = PopupWindow(
                contentView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                true
        )
        // Gives the window a non-null but empty background drawable.
        popupWindow?.setBackgroundDrawable(BitmapDrawable(context.resources, null as Bitmap?))
        location = calculatePosition(anchor, contentView)
        val xOff = params.getInt("xOff", 0)
        if (contentView.context.isNotTargetChannel()) {
            // xOff is subtracted when isNotTargetChannel() is true and added otherwise.
            location[0] -= xOff
        } else {
            location[0] += xOff
        }
        // Dismissals are passed on to dismissListener only when one is set.
        popupWindow?.setOnDismissListener {
            dismissListener?.onDismiss()
        }
    }

    // Shows the popup above the anchor when there is less room below it than above.
    private fun calculatePosition(anchorView: View, popupView: View): IntArray {
        val (screenWidth, screenHeight) = context.getScreenSize()
        val result = IntArray(2)
        val location = IntArray(2)
        anchorView.getLocationOnScreen(location)
        val anchorHeight = anchorView.height
        // The popup is measured before it is shown, so its natural size is known. UNSPECIFIED
        // imposes no limit.
        popupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
        val popupHeight = popupView.measuredHeight
        val popupWidth = popupView.measuredWidth

        // Example: screen height 1920, anchor top 1500, anchor height 100. The space below is 320,
        // which is less than 1500, so the popup's top is set to 1500 minus the popup's height.
        if (screenHeight - location[1] - anchorHeight < location[1]) {
            result[1] = location[1] - popupHeight
        } else {
            result[1] = location[1] + anchorHeight
        }

        // The popup is pinned to the right edge when isNotTargetChannel() is true and to the left
        // edge otherwise. The init block then adds or subtracts xOff.
        if (anchorView.context.isNotTargetChannel()) {
            result[0] = screenWidth - popupWidth
        } else {
            result[0] = 0
        }
        return result
    }

    protected abstract fun createContentView(params: Bundle): View

    fun show() {
        // The coordinates are absolute screen positions measured from the top-start corner. The
        // anchor only supplies the window to attach to.
        popupWindow?.showAtLocation(anchor, Gravity.TOP or Gravity.START, location[0], location[1])
    }

    fun dismiss() {
        // A popup that is not showing is left alone, so repeated calls do nothing.
        if (popupWindow?.isShowing == true) {
            popupWindow?.dismiss()
        }
    }
}
