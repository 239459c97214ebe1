/*
 * Declares a nested callback interface with boolean success and failure methods.
 */
package com.zenmeza.beautytouch.ui.home

interface HomeCallbacks {
    interface Callback {
        fun onSuccess(b: Boolean)
        fun onFailure(b: Boolean)
    }

}
