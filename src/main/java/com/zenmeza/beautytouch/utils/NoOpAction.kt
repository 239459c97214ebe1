package com.zenmeza.beautytouch.utils

import unnamed.Action

/**
 * Completion callback that deliberately does nothing.
 */
internal object NoOpAction : Action {
    override fun run() {
    }
}
