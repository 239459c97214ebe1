/*
 * Compound button that inflates a layout holding one TextView and sets it up once in init from XML
 * attributes: text, pixel text size, color, single-line mode, drawable padding, horizontal
 * placement and an optional icon at the text's start. The text property later reads and writes
 * that same TextView, looking it up by id on each access.
 */
package com.zenmeza.beautytouch.ui.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.dpToPx

class IconTextButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : FrameLayout(context, attrs, defStyleAttr) {

    init {
        View.inflate(getContext(), R.layout.layout_icon_text_button, this)
        // 下标对应 IconTextButton styleable 中的属性顺序
        val a = context.obtainStyledAttributes(attrs, R.styleable.IconTextButton)
        // Defaults mark unset attributes: padding 0, icon -1 means no icon, size -1 and color -1
        // keep what the layout defines, and gravity 0 centers.
        val padding = a.getDimensionPixelSize(3, 0)
        val text = a.getString(6)
        val icon = a.getResourceId(1, -1)
        val textSize = a.getDimensionPixelSize(5, -1)
        val textColor = a.getColor(0, -1)
        val iconGravity = a.getInt(2, 0)
        val singleLine = a.getBoolean(4, false)
        a.recycle()

        val tvIconText = findViewById(R.id.tvIconText) as TextView
        if (textSize > 0) {
            // The attribute value is already in pixels, so COMPLEX_UNIT_PX keeps it from being
            // scaled again.
            tvIconText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        }
        if (textColor != -1) {
            tvIconText.setTextColor(textColor)
        }

        tvIconText.compoundDrawablePadding = padding
        tvIconText.text = text
        tvIconText.setSingleLine(singleLine)
        val params = tvIconText.layoutParams as FrameLayout.LayoutParams
        // A value of 1 places the text at the start and 2 at the end; 0 and any other value center
        // it.
        params.gravity = when (iconGravity) {
            1 -> Gravity.START
            2 -> Gravity.END
            else -> Gravity.CENTER
        }

        if (icon != -1) {
            val iconDrawable = ContextCompat.getDrawable(context, icon)
            iconDrawable?.apply {
                val iconSize = context.dpToPx(20f).toInt()
                // setCompoundDrawables draws only with explicit bounds, so the icon is set to a
                // 20dp square whatever its own size.
                setBounds(0, 0, iconSize, iconSize)
                tvIconText.setCompoundDrawables(this, null, null, null)
            }
        }
    }

    public var text: CharSequence
        get() = (findViewById(R.id.tvIconText) as TextView).text
        set(text) {
            (findViewById(R.id.tvIconText) as TextView).text = text
        }

}
