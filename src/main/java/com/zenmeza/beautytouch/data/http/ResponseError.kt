package com.zenmeza.beautytouch.data.http

import com.zenmeza.common.data.model.BaseResponse

/**
 * Wrap for http errors
 */
data class ResponseError(
    val errorCode: Int,
    val status: Int,
    val errorMessage: String,
    val requestUrl: String? = null,
    val result: BaseResponse? = null
) : Throwable(errorMessage)
