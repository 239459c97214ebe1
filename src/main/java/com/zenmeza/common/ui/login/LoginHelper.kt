/*
 * Drives login and account binding: Context extensions either report the current user or open
 * LoginActivity, and LoginHelper runs a provider sign-in through AuthManager, then submits the
 * returned token and secret to LoginApi. bindV2 handles its own response and hands code and extra
 * back on error, while login, loginWithOutBind, forceBind and unBind share handleLoginResponse.
 * api, authFactory and lastLoginTypeUtil are field-injected; activity must be set before any
 * request because responses are bound to its lifetime. Sign-in and server outcomes are also sent
 * to analytics.
 */
package com.zenmeza.common.ui.login

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import com.zenmeza.beautytouch.utils.showMessage
import com.zenmeza.common.data.model.User
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity
import android.support.v4.app.FragmentActivity
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.bindUntilDestroy
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.common.data.model.DataResponse
import com.zenmeza.framework.auth.AuthHelper
import com.zenmeza.framework.auth.AuthHelper.AuthType
import com.zenmeza.framework.auth.AuthManager
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.LogUtils
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response

/**
 * 检查是否登录 并执行callback
 */
fun Fragment.ensureLoginForFragment(callback: () -> Unit) {
    // Does nothing when the fragment is not attached, since context is then null.
    context?.ensureLogin(callback)
}

/**
 * 检查是否登录 并执行callback
 */
fun Context.ensureLogin(callback: () -> Unit) {
    // Only a UserLoginState runs callback; a LoginErrorResult message is shown through
    // showMessage.
    loginWithCallback { result ->
        onLoginResult(result, success = callback, error = {
            showMessage(it)
        })
    }
}

/**
 * 启动登录流程，并设置回调
 * @param callback (LoginResult) -> Unit
 */
fun Context.loginWithCallback(callback: (LoginResult) -> Unit) {
    // Only this BaseActivity branch ever invokes callback: a logged-in user with a non-null User
    // is reported at once, otherwise LoginLauncher opens LoginActivity and reports its result.
    if (this is BaseActivity) {
        val userHelper = AppContext.getAppComponent().userHelper
        if (userHelper.isLoggedIn() && userHelper.getUser() != null) {
            callback.invoke(UserLoginState(userHelper.getUser()!!))
        } else {
            // LoginLauncher registers its result listener when constructed, before login starts
            // the activity.
            LoginLauncher(this).login(callback)
        }

        return
    }

    // Any non-BaseActivity context starts LoginActivity in a new task, which Android requires for
    // non-activity contexts, and callback is never invoked on this path.
    val intent = Intent(this, LoginActivity::class.java)
    intent.putExtra("enter_type", LoginActivity.EnterType.BindV2)
    intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

    this.startActivity(intent)
}

/**
 * 登录处理结果处理默认方法
 */
fun onLoginResult(
    result: LoginResult,
    success: () -> Unit,
    error: (String) -> Unit
) {
    // There is no else branch, so a LoginResult of any other kind invokes neither lambda.
    when (result) {
        is UserLoginState -> success()
        is LoginErrorResult -> error.invoke(result.message)
    }
}

/**
 * Same as onLoginResult, but hands the logged-in User to success.
 */
fun onLoginResultWithUser(
    result: LoginResult,
    success: (User) -> Unit,
    error: (String) -> Unit
) {
    when (result) {
        is UserLoginState -> success.invoke(result.getUser())
        is LoginErrorResult -> error.invoke(result.message)
    }
}

/**
 * Error callbacks get -1 for client-side failures (cancel, provider error, null user) and a status
 * from the failed request otherwise.
 */
class LoginHelper {

    @field:Inject
    lateinit var api: LoginApi

    @field:Inject
    lateinit var authFactory: AuthManager

    /**
     * Must be assigned before any request; reading it unset throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activity: FragmentActivity

    @field:Inject
    lateinit var lastLoginTypeUtil: LastLoginStore

    fun getLastLoginType(): AuthType? {
        return lastLoginTypeUtil.lastLoginType
    }

    @Suppress("unused")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        authFactory.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Uses AuthCallbackAdapter instead of authenticate, so no sign-in analytics are tracked and
     * errors also carry code and extra, empty on cancel or provider error.
     */
    fun startBindV2(type: AuthType, success: (User) -> Unit, error: (Int, String, String, String) -> Unit) {
        authFactory.signIn(type, AuthCallbackAdapter(this::bindV2, success, error))
    }

    fun startLogin(type: AuthType, success: (User) -> Unit, error: (Int, String) -> Unit) {
        authenticate(type, success, error, this::login)
    }

    /**
     * Same as startLogin, but submits to login_without_bind, which sends the skip-oauth header.
     */
    fun startLoginWithoutBind(type: AuthType, success: (User) -> Unit, error: (Int, String) -> Unit) {
        authenticate(type, success, error, this::loginWithOutBind)
    }

    /**
     * submit gets the provider token and secret, a null secret becoming an empty string; each
     * submit function maps a blank string back to null for the API.
     */
    private fun authenticate(type: AuthType,
                             success: (User) -> Unit,
                             error: (Int, String) -> Unit,
                             submit: (AuthType, String, String, (User) -> Unit, (Int, String) -> Unit) -> Unit) {
        authFactory.signIn(type, object : AuthHelper.AuthCallback {
            override fun onSuccess(type: AuthType, token: String, s: String?) {
                trackAuthSuccess(type)
                submit(type, token, s ?: "", success, error)
            }

            override fun onCancel(type: AuthType) {
                trackAuthCancel(type)
                // Cancellation and provider errors report -1, not a server status.
                error(-1, ResourceHelper.getString(R.string.user_cancel))            }

            override fun onError(type: AuthType, s: String?) {
                trackAuthFailed(type)
                // A null provider message falls back to the unknown_error string.
                error(-1, s ?: ResourceHelper.getString(R.string.unknown_error))
            }
        })
    }

    /**
     * Records the provider sign-in outcome, separate from the server login events tracked in
     * handleLoginResponse.
     */
    private fun trackAuthSuccess(type: AuthType) {
        when (type) {
            AuthType.Facebook -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.fb_oauth_success)
            AuthType.Google -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.gg_auth_ok)
            AuthType.Twitter -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.twitter_oauth_success)
            else -> {}
        }
    }

    private fun trackAuthCancel(type: AuthType) {
        when (type) {
            AuthType.Facebook -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.fb_oauth_cancel)
            AuthType.Google -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.gg_oauth_cancel)
            AuthType.Twitter -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.twitter_oauth_cancel)
            else -> {}
        }
    }

    private fun trackAuthFailed(type: AuthType) {
        when (type) {
            AuthType.Facebook -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.fb_oauth_failed)
            AuthType.Google -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.gg_auth_failed)
            AuthType.Twitter -> AnalyticsUtils.trackEvent(AppContext.application, AnalyticsEvent.twitter_oauth_failed)
            else -> {}
        }
    }

    // Bind flow callback: forwards the auth result without analytics tracking
    private class AuthCallbackAdapter(private val submit: (AuthType, String, String, (User) -> Unit, (Int, String, String, String) -> Unit) -> Unit,
                                      private val success: (User) -> Unit,
                                      private val error: (Int, String, String, String) -> Unit)
        : AuthHelper.AuthCallback {

        /**
         * Same null-to-empty secret substitution as authenticate.
         */
        override fun onSuccess(type: AuthType, token: String, s: String?) {
            submit(type, token, s ?: "", success, error)
        }

        override fun onCancel(type: AuthType) {
            // code and extra are empty because no provider code exists after a cancel.
            error(-1, ResourceHelper.getString(R.string.user_cancel), "", "")
        }

        override fun onError(type: AuthType, s: String?) {
            error(-1, s ?: ResourceHelper.getString(R.string.unknown_error), "", "")
        }
    }

    /**
     * Shared server step for login, loginWithOutBind, forceBind and unBind, subscribed until
     * activity is destroyed. A response with a null user becomes status -1 with unknown_error and
     * a login-failed event; a user goes to success and a login-succeeded event.
     */
    private fun handleLoginResponse(type: AuthType, m: Observable<Response<DataResponse<User?>>>,
                                    success: (User) -> Unit, error: (Int, String) -> Unit) {
        m.bindUntilDestroy(activity)
                .subscribeQuietly({ it ->
                    val user = it.data.data
                    if (user != null) {
                        success(user)
                        trackLoginSucceed(type)
                    } else {
                        error(-1, ResourceHelper.getString(R.string.unknown_error))
                        trackLoginFailed(type)
                        LogUtils.info(TAG, "request success, user is null")
                    }
                }, {
                    // Request failures pass status and message through and are logged, but no
                    // login analytics are recorded.
                    error(it.status, it.errorMessage)
                    LogUtils.error(TAG, "request error: $it")
                }
        )
    }

    private fun trackLoginSucceed(type: AuthType) {
        when (type) {
            AuthType.Facebook -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_fb_succeed
            )
            AuthType.Google -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_fb_succeed
            )
            AuthType.Twitter -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_twitter_succeed
            )
            else -> {}
        }
    }

    private fun trackLoginFailed(type: AuthType) {
        when (type) {
            AuthType.Facebook -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_fb_faild
            )
            AuthType.Google -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_fb_faild
            )
            AuthType.Twitter -> AnalyticsUtils.trackEvent(
                AppContext.application,
                AnalyticsEvent.login_twitter_faild
            )
            else -> {}
        }
    }

    fun forceBind(type: AuthType, code: String, extra: String,
                  success: (User) -> Unit, error: (Int, String) -> Unit) {
        // A blank extra is sent as a null secret, which Retrofit leaves out of the form body.
        val m = api.forceBind(type.apiName, code, if (extra.isBlank()) null else extra)
        handleLoginResponse(type, m, success, error)
    }

    /**
     * Goes through handleLoginResponse, so unbinding also records login success or failure events
     * for type.
     */
    fun unBind(type: AuthType, success: (User) -> Unit, error: (Int, String) -> Unit) {
        val m = api.unBind(type.apiName)
        handleLoginResponse(type, m, success, error)
    }

    /**
     * Handles its own response without analytics; error receives the original code and extra, not
     * the null-mapped secret, along with status and message.
     */
    fun bindV2(type: AuthType, code: String, extra: String,
               success: (User) -> Unit, error: (Int, String, String, String) -> Unit) {
        val requestExtra = if (extra.isBlank()) null else extra
        val m = api.bindV2(type.apiName, code, requestExtra)

        m.bindUntilDestroy(activity)
            .subscribeQuietly({ it ->
                val user = it.data.data
                if (user != null) {
                    success(user)
                } else {
                    error(-1, ResourceHelper.getString(R.string.unknown_error), code, extra)
                    LogUtils.info(TAG, "request success, user is null")
                }
            }, {
                // Status comes from it.result and defaults to -1 when none is present, unlike
                // handleLoginResponse, which reads it.status.
                error(it.result?.status ?: -1, it.errorMessage, code, extra)
                LogUtils.error(TAG, "request error: $it")
            })
    }

    fun login(type: AuthType, code: String, extra: String,
                  success: (User) -> Unit, error: (Int, String) -> Unit) {
        // Example: extra " " is blank, so secret is null and the field is omitted.
        val m = api.login(type.apiName, code, if (extra.isBlank()) null else extra)
        handleLoginResponse(type, m, success, error)
    }

    fun loginWithOutBind(type: AuthType, code: String, extra: String,
                         success: (User) -> Unit, error: (Int, String) -> Unit) {
        val m = api.loginWithoutBind(type.apiName, code, if (extra.isBlank()) null else extra)
        handleLoginResponse(type, m, success, error)
    }

    companion object {
        private const val TAG = "BeautyTouchLoginHelper_LOG"
    }
}
