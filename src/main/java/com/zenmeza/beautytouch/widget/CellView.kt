/*
 * A settings row with an optional icon, title, content text, arrow and switch. Its XML attributes
 * are read once at inflation, and then the visibility, colours and text are applied to the
 * inflated children. The remaining methods pass through to the switch or the content text:
 * registering listeners, reading or setting the checked state, visibility and text size.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.support.v4.content.ContextCompat
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.CompoundButton
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setVisibleIf
import kotlinx.android.synthetic.main.view_cell_layout.view.*

/**
 * 设置项的单元格视图
 */
class CellView : FrameLayout {

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        inflate(context, R.layout.view_cell_layout, this)
        // Attributes are read by raw positional index into the CellView styleable array instead of
        // generated index constants, so each number must stay in step with that array's order.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.CellView, defStyleAttr, 0)
        val showIcon = typedArray.getBoolean(6, false)
        // -1 marks an absent resource id and is checked below, so no missing id is handed to the
        // image view.
        val iconSrc = typedArray.getResourceId(3, -1)
        val showArrow = typedArray.getBoolean(4, false)
        // Content text is shown by default, while the icon, arrow and switch stay hidden unless
        // enabled.
        val showContent = typedArray.getBoolean(5, true)
        val isShowSwitch = typedArray.getBoolean(7, false)
        val title = typedArray.getString(9)
        val content = typedArray.getString(2)
        val titleColor = typedArray.getColor(10, ContextCompat.getColor(context, R.color.color_33))
        val contentColor = typedArray.getColor(1, ContextCompat.getColor(context, R.color.color_99))
        // Despite its name, this holds a resource id and is applied as the content text's
        // background resource, not as a colour value.
        val backgroundColor = typedArray.getResourceId(0, -1)
        typedArray.recycle()
        if (iconSrc != -1) {
            ivCellIcon.setImageResource(iconSrc)
        }
        ivCellIcon.setVisibleIf { showIcon }
        ivCellArrow.setVisibleIf { showArrow }
        tvCellSwitch.setVisibleIf { isShowSwitch }
        tvCellContent.setVisibleIf { showContent }

        tvCellTitle.setTextColor(titleColor)
        tvCellContent.setTextColor(contentColor)
        tvCellTitle.text = title
        tvCellContent.text = content
        if (backgroundColor != -1) {
            tvCellContent.setBackgroundResource(backgroundColor)
        }
    }

    /**
     * 设置监听器
     */
    fun setSwitchListener(listener: CompoundButton.OnCheckedChangeListener) {
        // CompoundButton keeps a single checked-change listener, so this method and
        // setOnCellSwitchChangeListener replace each other and the latest call wins.
        tvCellSwitch.setOnCheckedChangeListener(listener)
    }

    /**
     * 获取 switch value
     */
    fun getSwitchValue(): Boolean {
        return tvCellSwitch.isChecked
    }

    /**
     * 设置标题
     */
    fun setCellTitle(text: String) {
        tvCellTitle.text = text
    }

    /**
     * 设置切换的监听器
     */
    fun setOnCellSwitchChangeListener(listener: CompoundButton.OnCheckedChangeListener) {
        tvCellSwitch.setOnCheckedChangeListener(listener)
    }

    /**
     * 设置 switch 是否打开
     */
    fun setIsSwitchOn(isOn: Boolean) {
        tvCellSwitch.isChecked = isOn
    }

    /**
     * switch 可见
     */
    fun setSwitchVisible(visible: Int) {
        // Takes a View visibility constant (VISIBLE, INVISIBLE or GONE) rather than the Boolean
        // that setContentTextVisible takes.
        tvCellSwitch.visibility = visible
    }

    /**
     * 内容可见真假
     */
    fun setContentTextVisible(visible: Boolean) {
        tvCellContent.setVisibleIf { visible }
    }

    /**
     * 设置 text
     */
    fun setContentText(text: CharSequence) {
        tvCellContent.text = text
    }

    fun setTvCellContentSize(size: Float) {
        // The size is read as scaled pixels, so it follows the user's font scale.
        tvCellContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size)
    }

}
