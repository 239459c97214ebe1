/*
 * A RelativeLayout that reports soft keyboard changes from height changes between measure passes.
 * A drop of more than a quarter of the screen height counts as shown, and a matching rise counts
 * as hidden. For example, on a 1920 px screen the threshold is 480, so a height going from 1800 to
 * 1000 reports shown. The check runs only while a listener is set.
 */
package com.zenmeza.common.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.zenmeza.framework.utils.LogUtils

class ResizeLayout : RelativeLayout {

	private var softKeyboardListener: SoftKeyboardListener? = null

	/**
	 * 监听键盘状态变化
	 */
	interface SoftKeyboardListener {
		fun onKeyboardShown()
		fun onKeyboardHidden()
	}

	constructor(context: Context) : super(context)
	constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

	override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
		if (softKeyboardListener != null) {

			val newSpec = View.MeasureSpec.getSize(heightMeasureSpec)
			// Read before super.onMeasure, so this is still the previous pass's height. On the
			// first pass it is 0, so any new height above a quarter of the screen reports hidden.
			val oldSpec = measuredHeight

			LogUtils.debug(javaClass.name, "oldSpec: $oldSpec, newSpec: $newSpec")
			when {
				// Smaller changes, such as 1800 to 1500 on a 1920 px screen, fall to the empty
				// branch and report nothing.
				oldSpec > newSpec + resources.displayMetrics.heightPixels / 4.0f -> softKeyboardListener?.onKeyboardShown()
				oldSpec + resources.displayMetrics.heightPixels / 4.0f < newSpec -> softKeyboardListener?.onKeyboardHidden()
				else -> {
				}
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec)
	}

	fun setOnSoftKeyboardListener(listener: SoftKeyboardListener) {
		softKeyboardListener = listener
	}
}
