/*
 * A centered vertical tile that shows a title plus either an icon or a count. The title and icon
 * come from XML attributes, and setTvCount switches the tile to a capped count.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import kotlinx.android.synthetic.main.view_user_relation_layout.view.*
import unnamed.AppConfig

class UserRelationView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
  init {
    LayoutInflater.from(context).inflate(R.layout.view_user_relation_layout, this)
    orientation = VERTICAL
    gravity = Gravity.CENTER
    setBackgroundResource(R.drawable.selectable_white)

    val typedArray = context.obtainStyledAttributes(attrs, R.styleable.UserRelationView, defStyleAttr, 0)
    // styleable index 1 holds the title text, index 0 the icon
    val text = typedArray.getString(1)
    // -1 is returned when no icon attribute is set, so the check below leaves the layout's own
    // icon in place.
    val resID = typedArray.getResourceId(0, -1)

    tvTitle.text = text

    if (resID > 0)
      ivIcon.setImageResource(resID)

    typedArray.recycle()
  }

  fun setIvIconVisible(visible: Boolean) {
    ivIcon.visibility = if (visible) View.VISIBLE else View.INVISIBLE
    // Icon and count swap visibility. INVISIBLE keeps the hidden view's space, so the tile does
    // not change size.
    tvCount.visibility = if (!visible) View.VISIBLE else View.INVISIBLE
  }

  fun setTvCount(count: Int) {
    val limit = if (AppConfig.useExtendedCount) 999 else 99
    // With the 99 limit, a count of 150 shows as "99+". With AppConfig.useExtendedCount it shows
    // as "150".
    tvCount.text = if (count > limit) "${ResourceHelper.intToString(limit)}+" else ResourceHelper.intToString(count)

    setIvIconVisible(false)
  }
}
