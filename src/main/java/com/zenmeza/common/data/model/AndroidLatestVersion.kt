/*
 * Gson model of a latest-version response: a version, content text and two update flags, each null
 * when the JSON omits it.
 */
package com.zenmeza.common.data.model

import com.google.gson.annotations.SerializedName

data class AndroidLatestVersion(
        @SerializedName("title") private val title: String? = null,
        @SerializedName("version") val version: String? = null,
        @SerializedName("content") val content: String? = null,
        @SerializedName("need_update") val needUpdate: Boolean? = null,
        @SerializedName("need_force_update") val needForceUpdate: Boolean? = null
)
