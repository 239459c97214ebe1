/*
 * OkHttp interceptor that rewrites each outgoing request URL, appending user, app, device and
 * locale query parameters before passing the request down the chain. Both userHelper and
 * application are lateinit and must be injected before the first request passes through.
 */
package com.zenmeza.framework

import android.app.Application
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.utils.DeviceIdHelper
import okhttp3.Interceptor
import okhttp3.Response
import unnamed.AppConfig
import javax.inject.Inject

class BaseApplication : Interceptor {

    @Inject
    lateinit var userHelper: UserHelper
    @Inject
    lateinit var application: Application

    override fun intercept(chain: Interceptor.Chain?): Response? {
        // A null chain, request or URL makes the interceptor return null instead of proceeding.
        val builder = chain?.request()?.url()?.newBuilder() ?: return null
        if (!AppConfig.ENABLED_ALT) {
            builder.addEncodedQueryParameter("test", "1")
        }
        // User identifiers are added only when the helper returns non-null values, so requests
        // without a user omit them.
        userHelper.getUserPrimaryId()?.let {
            builder.addEncodedQueryParameter("userId", it)
        }
        userHelper.getUserId()?.let {
            builder.addEncodedQueryParameter("appUid",it)
        }
        // The appId value is 6 or 4, chosen by AppConfig.ENABLED.
        if(AppConfig.ENABLED) {
            builder.addEncodedQueryParameter("appId","6")
        } else {
            builder.addEncodedQueryParameter("appId", "4")
        }
        builder.addEncodedQueryParameter("app_version", "1.0.2")
        builder.addEncodedQueryParameter("os_version", android.os.Build.VERSION.RELEASE)
        builder.addEncodedQueryParameter("devType","android")
        builder.addEncodedQueryParameter("language",ChannelManager.getLanguage(application))
        builder.addEncodedQueryParameter("devid",DeviceIdHelper.getAndroidId(application))
        val url = builder.addEncodedQueryParameter("device_model",android.os.Build.MODEL)?.build() ?: return null
        val request = chain.request().newBuilder()
                .url(url)
                .build() ?: return null
        return chain.proceed(request)
    }

}
