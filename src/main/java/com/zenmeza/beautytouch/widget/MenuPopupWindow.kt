/*
 * Builds a popup menu from labelled callbacks and shows it next to an anchor view. `addItem`
 * chains entries into an insertion-ordered map, so a repeated label replaces the earlier callback
 * but keeps its original position. Each `show` call inflates a fresh container with one row per
 * entry. It creates a focusable `PopupWindow` and places it at a position from
 * `calculatePosition`, shifted by the offsets. `popupWindow` holds the latest window so that a row
 * click can run its callback and then dismiss it.
 */
package com.zenmeza.beautytouch.widget

import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.getScreenSize
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.ChannelUtils
import kotlinx.android.synthetic.main.layout_menu_pop_container.view.*
import kotlinx.android.synthetic.main.layout_menu_pop_item.view.*

class MenuPopupWindow {
  private var popupWindow: PopupWindow? = null

  private val menuItems = mutableMapOf<String, () -> Unit>()

  fun addItem(item: String, clickCallBack: () -> Unit): MenuPopupWindow {
    menuItems[item] = clickCallBack
    return this
  }

  fun show(anchorView: View, xOffset: Int = 0, yOffset: Int = 0) {
    val context = anchorView.context
    val view = LayoutInflater.from(context)
        .inflate(R.layout.layout_menu_pop_container, null)
    // The container was just inflated, so this only ensures the rows come solely from `menuItems`.
    view.layoutMenuContainer.removeAllViews()
    menuItems.forEach { entry ->
      val itemView = LayoutInflater.from(context)
          .inflate(R.layout.layout_menu_pop_item, view.layoutMenuContainer, false)
      val itemViewText = itemView.tvMenuPopItem
      itemViewText.text = entry.key
      view.layoutMenuContainer.addView(itemView)
      itemView.setOnThrottledClickListener {
        entry.value.invoke()
        popupWindow?.dismiss()
      }
    }

    popupWindow = PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true).apply {
      // Gives the window a background drawable with no bitmap; a background is commonly needed for
      // a `PopupWindow` to close on outside touches and back presses on older platform versions.
      setBackgroundDrawable(BitmapDrawable(anchorView.context.resources, null as Bitmap?))
    }

    val (x, y) = calculatePosition(anchorView, view)
    // The offset direction matches the side chosen in `calculatePosition`. When
    // `isNotTargetChannel` is true the popup is right-aligned and `xOffset` moves it left, e.g. x
    // 800 and xOffset 20 give 780; otherwise 0 + 20 gives 20.
    val coordinateX = if (ChannelUtils.isNotTargetChannel(anchorView.context)) x - xOffset else x + xOffset
    val coordinateY = y + yOffset
    popupWindow?.showAtLocation(anchorView, Gravity.TOP or Gravity.START, coordinateX, coordinateY)
  }

  private fun calculatePosition(anchorView: View, popupView: View): Pair<Int, Int> {
    val screenSize = anchorView.context.getScreenSize()
    val anchorViewPosition = IntArray(2)
    anchorView.getLocationOnScreen(anchorViewPosition)
    val anchorViewHeight = anchorView.height
    val screenWidth = screenSize[0]
    val screenHeight = screenSize[1]

    // `(1 shl 30) - 1` is the largest size a `MeasureSpec` can carry, so `AT_MOST` lets the
    // unattached popup measure to its natural size. The same spec is reused for height, and
    // measuring must happen before the measured sizes are read.
    val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 shl 30) - 1, View.MeasureSpec.AT_MOST)
    popupView.measure(widthMeasureSpec, widthMeasureSpec)
    val popupViewMeasuredHeight = popupView.measuredHeight
    val popupViewMeasuredWidth = popupView.measuredWidth

    // Space below the anchor is compared with space above, and a tie opens downward. With screen
    // height 2000, anchor top 1200 and anchor height 100, below is 700 and above is 1200, so y
    // becomes 1200 minus the popup height.
    val coordinateY = if (screenHeight - anchorViewPosition[1] - anchorViewHeight >= anchorViewPosition[1]) {
      // 下方空间不小于上方，向下弹出
      anchorViewPosition[1] + anchorViewHeight
    } else {
      // 上方空间更大，向上弹出
      anchorViewPosition[1] - popupViewMeasuredHeight
    }
    // X ignores the anchor's horizontal position: the popup is flush with either the right screen
    // edge or the left one.
    val coordinateX = if (ChannelUtils.isNotTargetChannel(anchorView.context)) {
      // 右侧弹出
      screenWidth - popupViewMeasuredWidth
    } else {
      // 左侧弹出
      0
    }
    return coordinateX to coordinateY
  }
}
