package com.zenmeza.beautytouch.data.http

import android.content.Context
import com.trello.rxlifecycle2.LifecycleProvider
import com.trello.rxlifecycle2.android.ActivityEvent
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.widget.LoadingProgressDialog
import com.zenmeza.common.data.model.RecommendedListResponse
import com.zenmeza.framework.base.LifecycleActivity
import com.zenmeza.framework.base.LifecycleFragment
import com.zenmeza.framework.http.ApiResult
import com.zenmeza.framework.http.ResponseTransformer
import com.zenmeza.framework.utils.LogUtils
import com.zenmeza.framework.utils.NetworkUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import retrofit2.Call
import retrofit2.Response
import java.io.IOException
import java.net.UnknownHostException

/**
 * Bind lifecycle until activity destroy
 * @param context which context to bind
 */
fun <T> Observable<T>.bindUntilDestroy(context: Context): Observable<T> {
    // A context that is not a LifecycleActivity is returned unbound, so the stream is not disposed
    // on destroy.
    return if (context is LifecycleActivity) {
        compose(context.bindUntilEvent(ActivityEvent.DESTROY))
    } else {
        this
    }
}

/**
 * Bind lifecycle
 * @param provider to specify lifecycle controller
 */
@Suppress("UNCHECKED_CAST")
fun <T, E> Observable<T>.bindLifecycle(provider: LifecycleProvider<E>): Observable<T> {
    // Activities are bound until DESTROY; every other provider, including fragments, uses its own
    // bindToLifecycle choice.
    return compose(
        when (provider) {
            is LifecycleActivity -> provider.bindUntilEvent<T>(ActivityEvent.DESTROY)
            is LifecycleFragment -> provider.bindToLifecycle<T>()
            else -> provider.bindToLifecycle<T>()
        }
    )
}

/**
 * Simple way to manage Observable and reduce duplicated codes.
 * A loading dialog would display while requesting. And dismiss automatically
 * @param context actually it's Activity because we need bind it's lifecycle
 * @param success action callback object if success
 * @param onError action callback object if failed
 * @param onComplete callback for complete operation
 */
fun <T> Observable<Response<T>>.subscribeWithDialog(
    context: Context?,
    success: (ApiResult<T>) -> Unit,
    onError: ((ResponseError) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    subscribeInternal(true, context, success, onError, onComplete)
}

/**
 * Simple way to manage Observable and reduce duplicated codes.
 * A loading dialog would display while requesting. And dismiss automatically
 * @param context actually it's Activity because we need bind it's lifecycle
 * @param success callback for success handler
 * @param onError callback for error handler with an integer param as errorCode
 * @param onComplete callback for complete operation
 */
fun <T> Observable<Response<T>>.subscribeWithDialogAndErrorCode(
    context: Context?,
    success: (ApiResult<T>) -> Unit,
    onError: ((Int, String) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    subscribeInternal(
        true,
        context,
        success,
        { onError?.invoke(it.errorCode, it.message ?: ResourceHelper.getString(R.string.unknown_error)) },
        onComplete
    )
}

/**
 * Simple way to manage Observable and reduce duplicated codes. But would not show loading dialog
 * @param success callback for success handler
 * @param onError callback for error handler
 * @param onComplete callback for complete operation
 */
fun <T> Observable<Response<T>>.subscribeQuietly(
    success: (ApiResult<T>) -> Unit,
    onError: ((ResponseError) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    subscribeInternal(false, null, success, onError, onComplete)
}

/**
 * Simple way to manage Observable and reduce duplicated codes. But would not show loading dialog
 * @param success callback for success handler
 * @param onError callback for error handler with an integer param as errorCode
 * @param onComplete callback for complete operation
 */
fun <T> Observable<Response<T>>.subscribeQuietlyWithErrorCode(
    success: (ApiResult<T>) -> Unit,
    onError: ((Int, String) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    subscribeInternal(
        false,
        null,
        success,
        { onError?.invoke(it.errorCode, it.message ?: ResourceHelper.getString(R.string.unknown_error)) },
        onComplete
    )
}

/**
 * Internal use only to manage Observable
 * A loading dialog would display while requesting. And dismiss automatically
 * @param showLoading whether show loading dialog when request
 * @param context actually must be an Activity and we need it's lifecycle automatically.
 * @param success callback for success handler
 * @param onError callback for error handler
 * @param onComplete callback for complete operation
 */
fun <T> Observable<Response<T>>.subscribeInternal(
    showLoading: Boolean,
    context: Context?,
    success: (ApiResult<T>) -> Unit,
    onError: ((ResponseError) -> Unit)? = null,
    onComplete: (() -> Unit)? = null
) {
    // With no network, onError gets errorCode -3 and status -1 right away and nothing is
    // subscribed. With a null context this check is skipped.
    if (context != null && !NetworkUtils.isNetworkAvailable(context)) {
        onError?.invoke(ResponseError(-3, -1, ResourceHelper.getString(R.string.default_http_error_message)))
        return
    }
    //adapt different type of error
    val errorHandler: (ResponseError) -> Unit = { responseError ->
        try {
            onError?.invoke(responseError)
        } catch (err: Throwable) {
            logError(err)
        }
    }
    var loadingDialog: LoadingProgressDialog? = null
    // The request is subscribed before the dialog is created, so the dialog's cancel listener can
    // dispose this subscription; loadingDialog is read later in doAfterTerminate, after it has
    // been assigned.
    val disposable = flatMap(ResponseTransformer<T>())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .doAfterTerminate {
            loadingDialog?.dismissSafely()
            runSafely {
                onComplete?.invoke()
            }
        }
        .let {
            // Only a LifecycleActivity context ties the request to the screen's lifecycle; any
            // other context leaves it running until it terminates or the dialog is cancelled.
            if (context is LifecycleActivity) {
                it.bindLifecycle(context)
            } else {
                it
            }
        }
        .subscribe({
            // Items in a RecommendedListResponse get its recomId before the caller's success
            // callback runs.
            runSafely {
                it.data.let { data ->
                    if (data is RecommendedListResponse<*>) {
                        data.data.forEach { recommend ->
                            recommend.onResult(data.recomId)
                        }
                    }
                }
                success(it)
            }
        }, {
            LogUtils.logError(it)
            runSafely {
                if (it is ResponseError) {
                    errorHandler(it)
                } else if (it is UnknownHostException) {
                    // Unknown host and this one IOException message are mapped to errorCode -3,
                    // the same code as the no-network case. Every other failure becomes errorCode
                    // -2 with the unknown error text.
                    errorHandler(ResponseError(-3, -1, ResourceHelper.getString(R.string.default_http_error_message)))
                } else if (it is IOException) {
                    LogUtils.logDebug("simpleSubscribe", it.message + " ")
                    if (it.message?.contains("unexpected end of stream on Connection") == true) {
                        errorHandler(ResponseError(-3, -1, ResourceHelper.getString(R.string.default_http_error_message)))
                    } else {
                        errorHandler(
                            ResponseError(
                                -2,
                                -1,
                                ResourceHelper.getString(R.string.unknown_error)
                            )
                        )
                    }
                } else {
                    errorHandler(
                        ResponseError(
                            -2,
                            -1,
                            ResourceHelper.getString(R.string.unknown_error)
                        )
                    )
                }
            }
        }, {
            LogUtils.logDebug("simpleSubscribe", "onComplete")
        }, {
            LogUtils.logDebug("simpleSubscribe", "onSubscribe = $it")
        })
    // The dialog only appears when a context is given; subscribeQuietly passes null, so it never
    // shows one. Any failure while building or showing it is logged and the request keeps running.
    if (showLoading) {
        try {
            context?.let { c ->
                LoadingProgressDialog(c).also {
                    loadingDialog = it
                }
            }?.also { dialog ->
                dialog.setCancelable(true)
                // Cancelling disposes the request, so neither success nor onError runs afterwards;
                // onComplete is invoked from here when cancelled, and after termination otherwise.
                dialog.setOnCancelListener {
                    if (!disposable.isDisposed) {
                        disposable.dispose()
                    }
                    onComplete?.invoke()
                }
                dialog.show()
            }
        } catch (ignored: Throwable) {
            //just in case
            LogUtils.logError(ignored)
        }
    }
}

/**
 * Executes the call synchronously and returns its body,
 * or null if the call failed or the response was not successful.
 */
fun <T> Call<T>.executeSafely(): T? {
    // Returns null in three cases: the call throws, the response is not successful, or the body
    // itself is null. Callers cannot tell these apart.
    return try {
        execute()
    } catch (err: Exception) {
        LogUtils.logError(err)
        null
    }?.takeIf { it.isSuccessful }?.body()
}
