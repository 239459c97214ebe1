package com.zenmeza.beautytouch.ui.forum.sync

import unnamed.EventConsumer

/**
 * Reports any error as false, so callers only learn that queuing failed, not why.
 */
internal class ErrorCallback(val callback: (Boolean) -> Unit) : EventConsumer<Throwable> {
    override fun accept(e: Throwable) {
        callback.invoke(false)
    }

}
