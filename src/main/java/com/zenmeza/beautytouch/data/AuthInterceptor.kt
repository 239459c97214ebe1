/*
 * Runs once per request in an OkHttp chain: it settles the token header, signs the final request
 * with RequestSigner, passes it on, and inspects only 401 replies. userHelper and gson must be
 * injected before the first request, as reading an unset lateinit field throws.
 */
package com.zenmeza.beautytouch.data

import android.app.Application
import com.google.gson.Gson
import com.hwangjr.rxbus.RxBus
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UnauthorizedResult
import com.zenmeza.common.ui.UnauthorizedEvent
import com.zenmeza.framework.auth.RequestSigner
import com.zenmeza.framework.utils.LogUtils
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the stored user's token (unless the request asks to skip it), signs the request, and turns
 * an HTTP 401 into an UnauthorizedEvent for the re-login dialog.
 */
class AuthInterceptor : Interceptor {

    @Inject
    lateinit var application: Application
    @Inject
    lateinit var userHelper: UserHelper
    @Inject
    lateinit var gson: Gson

    override fun intercept(chain: Interceptor.Chain): Response {
        val original = chain.request()
        val builder = original.newBuilder()
        // Only the header's presence counts, not its value; it is removed so the marker is not
        // sent on.
        if (original.header(HEADER_SKIP_OAUTH) != null) {
            builder.removeHeader(HEADER_SKIP_OAUTH)
        } else {
            // No user, a null token or an empty token sends the request without the header;
            // header() replaces any earlier value of that name.
            userHelper.getUser()?.token?.takeIf { it.isNotEmpty() }?.let {
                builder.header(HEADER_USER_TOKEN, it)
            }
        }
        // Signing comes after the header changes so the signature covers the request as it is
        // sent.
        val request = RequestSigner.signRequest(builder.build())
        val response = chain.proceed(request)
        if (response.code() == 401) {
            // An empty body parses to null and posts nothing; a parse failure is logged, and the
            // 401 response is returned either way.
            try {
                // peekBody leaves the body readable for the caller.
                val body = response.peekBody(Long.MAX_VALUE).string()
                gson.fromJson(body, UnauthorizedResult::class.java)?.let {
                    RxBus.get().post(UnauthorizedEvent(it, request.url().toString()))
                }
            } catch (e: Exception) {
                LogUtils.logError(e)
            }
        }
        return response
    }

    companion object {
        const val HEADER_SKIP_OAUTH = "skip-oauth"
        const val HEADER_USER_TOKEN = "reserved-user-token"
    }
}
