/*
 * Dialog click listener that ignores clicks; used for cancel buttons.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.DialogInterface

internal object NoOpClickListener : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface?, which: Int) {}
}
