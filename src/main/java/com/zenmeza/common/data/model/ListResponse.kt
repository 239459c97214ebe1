/*
 * One page of items with a has_more flag; data stays empty when the JSON omits it.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

open class ListResponse<T> : BaseResponse() {
    @SerializedName("has_more")
    var hasMore: Boolean? = null

    @SerializedName("data")
    var data: List<T> = emptyList()

}
