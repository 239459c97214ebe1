/*
 * RxJava Action that does nothing, passed where a completion callback is required.
 */
package com.zenmeza.beautytouch.utils

import io.reactivex.functions.Action

internal object NoOpAction : Action {
    override fun run() {
    }
}
