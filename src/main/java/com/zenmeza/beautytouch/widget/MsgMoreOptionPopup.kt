/*
 * A two-option popup built on AnchoredPopup, offering read and delete. Each option notifies
 * listener and then closes the popup. Factory.create stores the horizontal offset under the "xOff"
 * key that the base constructor reads.
 */
package com.zenmeza.beautytouch.widget

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import kotlinx.android.synthetic.main.pop_msg_more_option_layout.view.*

class MsgMoreOptionPopup(context: Context, anchor: View, params: Bundle)
    : AnchoredPopup(context, anchor, params) {

    interface OptionClickListener {
        fun onRead()

        fun onDelete()
    }

    var listener: OptionClickListener? = null

    override fun createContentView(params: Bundle): View {
        // Inflated with no parent, so the PopupWindow's wrap-content size decides the layout.
        val view = LayoutInflater.from(context).inflate(R.layout.pop_msg_more_option_layout, null)
        view.tvMsgDel.setOnThrottledClickListener {
            // listener is read when the click happens, so it may be set after construction.
            listener?.onDelete()
            dismiss()
        }
        view.tvMsgRead.setOnThrottledClickListener {
            listener?.onRead()
            dismiss()
        }
        return view
    }

    companion object Factory {
        fun create(context: Context, anchor: View, xOff: Int): MsgMoreOptionPopup {
            val bundle = Bundle()
            bundle.putInt("xOff", xOff)
            return MsgMoreOptionPopup(context, anchor, bundle)
        }
    }
}
