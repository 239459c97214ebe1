package com.zenmeza.common.data.model

import unnamed.xt

class UnauthorizedResult : BaseResponse() {

    /**
     * Null unless the server sends an "extra" object with the unauthorized response.
     */
    @xt(ʻ = "extra")
    var extra: UnauthorizedResultExtra? = null

}
