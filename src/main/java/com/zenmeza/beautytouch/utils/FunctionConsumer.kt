package com.zenmeza.beautytouch.utils

import unnamed.EventConsumer

/**
 * Adapts a Kotlin function to the EventConsumer interface so it can be passed as an error handler.
 */
internal class FunctionConsumer<T>(private val function: (T) -> Unit)
    : EventConsumer<T> {

    override fun accept(t: T) = function(t)
}
