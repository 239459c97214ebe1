/*
 * Maps a Retrofit Response to a single-use Observable: a successful response with a body emits an
 * ApiResult, and anything else emits a ResponseError. The error is built from the HTTP code and
 * from the error body, which is parsed as JSON into a BaseResponse when possible. The request URL
 * is read once in apply and carried into both outcomes.
 */
package com.zenmeza.framework.http

import android.text.TextUtils
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.utils.getString2
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.common.data.model.BaseResponse
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.logx
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.ObservableSource
import retrofit2.Response
import io.reactivex.functions.Function

/**
 * Transform all exceptions to {@link ResponseError} to simplify error handing.
 */
class ResponseTransformer<T> : Function<Response<T>, ObservableSource<ApiResult<T>>> {

    override fun apply(response: Response<T>): ObservableSource<ApiResult<T>> {
        // May be null; it is only passed on to ApiResult or ResponseError.
        val urlString = runSafelyForResult { response.raw().request().url().toString() }
        return Observable.create(ResponseEmitter(response, urlString))
    }

    private class ResponseEmitter<T>(private val response: Response<T>,
                                     private val url: String?) : ObservableOnSubscribe<ApiResult<T>> {

        override fun subscribe(emitter: ObservableEmitter<ApiResult<T>>) {
            try {
                // A successful response whose body is null, such as one with code 204, takes the
                // error branch and yields ResponseError(204, -1, "", url, null).
                if (response.isSuccessful && response.body() != null) {
                    val data = response.body()!!
                    emitter.onNext(ApiResult(data, url))
                } else {
                    val serverErrorCode = response.code()
                    var errorText: String? = null
                    try {
                        // If reading fails, the error is logged and errorText stays null, so
                        // parsing is skipped.
                        errorText = response.errorBody()?.string()
                    } catch (e: Exception) {
                        logx(e)
                    }
                    var baseResponse: BaseResponse? = null
                    var serverError = ""
                    // These defaults remain when the body is empty, is not valid JSON, or does not
                    // parse into a BaseResponse.
                    var status = -1
                    if (!TextUtils.isEmpty(errorText)) {
                        try {
                            baseResponse = AppContext
                                .getAppComponent()
                                .gson()
                                .fromJson(errorText, BaseResponse::class.java)
                            if (baseResponse != null) {
                                try {
                                    val error = baseResponse.error
                                    // A null or empty error field becomes "".
                                    serverError = if (TextUtils.isEmpty(error)) "" else error!!
                                    status = baseResponse.status
                                } catch (e: Exception) {
                                    logx(e)
                                }
                            }
                        } catch (e: Exception) {
                            logx(e)
                        }
                    }
                    try {
                        // If building or emitting this error throws, a second error is emitted
                        // with code -2 and the unknown_error text.
                        emitter.onError(ResponseError(serverErrorCode, status, serverError, url, baseResponse))
                    } catch (e: Throwable) {
                        logx(e)
                        val unknownError = R.string.unknown_error.getString2()
                        emitter.onError(ResponseError(-2, status, unknownError, url, baseResponse))
                    }
                }
            } catch (t: Throwable) {
                logx(t)
                // Any other failure yields code -2 and status -1 with no parsed body.
                val unknownError = R.string.unknown_error.getString2()
                emitter.onError(ResponseError(-2, -1, unknownError, url, null))
            }
            // Called after onNext or onError; RxJava's create emitter ignores it after onError, so
            // only the success path actually completes.
            emitter.onComplete()
        }
    }

}
