/*
 * Sets a view's selected state through a static call usable from Java.
 */
package com.zenmeza.framework.utils

import android.view.View

object ViewUtils {
    @JvmStatic
    fun setSelected(view: View, selected: Boolean) {
        view.isSelected = selected
    }
}
