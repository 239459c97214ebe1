/*
 * List response whose items are Callback types, adding the recomId string sent alongside them.
 */
package com.zenmeza.common.data.model

import com.zenmeza.beautytouch.data.module.Callback
import com.google.gson.annotations.SerializedName

open class RecommendedListResponse<T : Callback> : ListResponse<T>() {
    @SerializedName("recomId")
    val recomId: String? = null
}
