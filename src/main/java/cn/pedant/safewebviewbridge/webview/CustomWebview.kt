/*
 * A WebView that carries one arbitrary tag object through a weak reference, so the view never
 * keeps that object alive.
 */
package cn.pedant.safewebviewbridge.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView
import java.lang.ref.WeakReference

class CustomWebview @JvmOverloads constructor(context: Context,
                                              attrs: AttributeSet? = null,
                                              defStyleAttr: Int = 0) :
        WebView(context, attrs, defStyleAttr) {

    private var tagReference: WeakReference<Any>? = null

    fun setTagObject(any: Any) {
        tagReference = WeakReference(any)
    }

    fun getTagObject(): Any? {
        // Returns null both before any object has been set and once the referenced object has been
        // garbage-collected.
        return if (tagReference != null) tagReference?.get() else null
    }
}
