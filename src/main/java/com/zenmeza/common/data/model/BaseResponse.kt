package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

/**
 * Fields every server answer carries: status 0 is success, and error holds the server's message
 * otherwise.
 */
open class BaseResponse {
    /**
     * An absent status stays 0 after Gson parsing, which reads as success.
     */
    @SerializedName("status")
    var status: Int = 0

    @SerializedName("error")
    var error: String? = null
}
