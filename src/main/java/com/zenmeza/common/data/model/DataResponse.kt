/*
 * Wraps a BaseResponse with a nullable generic payload read from the JSON "data" field.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

/**
 * 带数据对象的Response
 */
class DataResponse<T> : BaseResponse() {
    @SerializedName("data")
    var data: T? = null
}
