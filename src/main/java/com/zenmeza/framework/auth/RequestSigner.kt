/*
 * Computes an app-sign header for outgoing OkHttp requests from a fixed list of query parameters
 * plus the user token header, using a native signing call.
 */
package com.zenmeza.framework.auth

import com.androidyuan.aesjni.AESEncrypt

import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.LogUtils

import okhttp3.Request

object RequestSigner {

    private val signedParamNames = arrayOf(
        "reserved_device_app_version",
        "reserved_device_os_version",
        "reserved_device_os_type",
        "reserved_selected_language",
        "reserved_device_unique_id",
        "device_model",
        "reserved_current_app",
        "reserved_current_time"
    )

    @JvmStatic
    fun signRequest(request: Request): Request {
        val url = request.url()
        val builder = StringBuilder()
        // Each signed query parameter contributes its name followed by its value
        signedParamNames.forEach { name ->
            val value = url.queryParameter(name)
            // A missing parameter is appended as the text null, so an absent device_model gives
            // device_modelnull while device_model=X gives device_modelX; the order follows
            // signedParamNames.
            builder.append(name)
            builder.append(value)
        }
        val userToken = request.header("reserved-user-token")
        if (userToken != null) {
            builder.append(userToken)
        }
        val origin = builder.toString()
        val sign = AESEncrypt.sign(AppContext.getApplication(), origin)
        LogUtils.log(TAG, "sign = $sign")
        // header replaces any existing app-sign value, and the original request is left unchanged.
        return request.newBuilder()
            .header("app-sign", sign)
            .build()
    }

    private const val TAG = "SignUtils_TAG"

}
