package com.zenmeza.common.data.model

import unnamed.xt

/**
 * Count defaults to -1 when the field is absent, distinct from a real zero.
 */
data class TotalUnreadMessage(
    @xt(ʻ = "count")
    var count: Int = -1
)
