/*
 * Extends BaseResponse with an optional UnauthorizedResultExtra parsed from the JSON "extra"
 * field.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

class UnauthorizedResult : BaseResponse() {

    @SerializedName("extra")
    var extra: UnauthorizedResultExtra? = null

}
