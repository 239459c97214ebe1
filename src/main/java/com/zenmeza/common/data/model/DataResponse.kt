package com.zenmeza.common.data.model

import unnamed.xt

/**
 * 带数据对象的Response
 */
class DataResponse<T> : BaseResponse() {
    /**
     * Null when the payload is absent; T is nullable to allow empty data.
     */
    @xt(ʻ = "data")
    var data: T? = null
}
