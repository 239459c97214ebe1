/*
 * Rebuilds each request's URL with eight extra query parameters read at call time (app version, OS
 * version and type, language, device id, model, current app and time) and forwards the new
 * request. The application field must be injected first, because the language and device id
 * lookups read it.
 */
package com.zenmeza.beautytouch.data

import android.app.Application
import android.os.Build
import com.zenmeza.framework.ChannelManager
import com.zenmeza.framework.TimeHelper
import com.zenmeza.framework.utils.DeviceIdHelper
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the device query parameters that RequestSigner signs, with the values the web view passes
 * for the same names.
 */
class DeviceParamsInterceptor : Interceptor {

    @Inject
    lateinit var application: Application

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        // addQueryParameter appends, so a name already in the URL ends up twice rather than
        // replaced. Since AuthInterceptor signs the request it receives, these parameters only
        // fall under the signature when this interceptor runs before it in the chain.
        val url = request.url().newBuilder()
            .addQueryParameter("reserved_device_app_version", "1.0.2")
            .addQueryParameter("reserved_device_os_version", Build.VERSION.RELEASE)
            .addQueryParameter("reserved_device_os_type", "android")
            .addQueryParameter("reserved_selected_language", ChannelManager.getLanguage(application))
            .addQueryParameter("reserved_device_unique_id", DeviceIdHelper.getDeviceUniqueId(application))
            .addQueryParameter("device_model", Build.MODEL)
            .addQueryParameter("reserved_current_app", "info")
            .addQueryParameter("reserved_current_time", TimeHelper.getServerTime().toString())
            .build()
        return chain.proceed(request.newBuilder().url(url).build())
    }
}
