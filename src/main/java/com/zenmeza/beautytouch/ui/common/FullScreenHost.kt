/*
 * Implemented by a host context that lets WebViewBridgeImpl toggle fullscreen.
 */
package com.zenmeza.beautytouch.ui.common

interface FullScreenHost {
    fun setFullScreen(fullScreen: Boolean)
}
