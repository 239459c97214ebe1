/*
 * Turns any Rx error into a false result on the given callback.
 */
package com.zenmeza.beautytouch.ui.forum.sync

import io.reactivex.functions.Consumer

internal class ErrorCallback(val callback: (Boolean) -> Unit) : Consumer<Throwable> {
    override fun accept(e: Throwable) {
        callback.invoke(false)
    }

}
