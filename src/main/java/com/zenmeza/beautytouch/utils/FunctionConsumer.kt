/*
 * Adapts a Kotlin lambda to RxJava's Consumer, as used for throttled click error handling.
 */
package com.zenmeza.beautytouch.utils

import io.reactivex.functions.Consumer

internal class FunctionConsumer<T>(private val function: (T) -> Unit)
    : Consumer<T> {

    override fun accept(t: T) = function(t)
}
