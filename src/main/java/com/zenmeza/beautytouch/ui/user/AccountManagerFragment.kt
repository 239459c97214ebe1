/*
 * Shows whether the user has bound Google, Facebook and Twitter accounts, and lets them bind,
 * unbind or log out. onViewCreated creates a BindAccountHelper. Its callback shows a toast for
 * each bind result and redraws the cells. onActivityResult passes activity results to that helper
 * so a started bind can complete. updateAccountCells reads the bound flags from userHelper's user,
 * then sets each cell's text, colour and click action. It runs again after every bind result and
 * after each successful force-bind or unbind. Unbinding is offered only while more than one
 * account is bound; otherwise confirming resets the app, which logs the user out.
 */
package com.zenmeza.beautytouch.ui.user

import android.content.Intent
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.login.LoginManager
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseTitleBarFragment
import com.zenmeza.beautytouch.ui.login.BindAccountHelper
import com.zenmeza.beautytouch.ui.login.BindAccountResult
import com.zenmeza.beautytouch.utils.createAlertBuilder
import com.zenmeza.beautytouch.utils.getFormattedString
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.ui.CellAccountManagerView
import com.zenmeza.common.ui.login.LoginApi
import com.zenmeza.common.ui.login.LoginHelper
import com.zenmeza.framework.ActivityModule
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.DaggerActivityComponent
import com.zenmeza.framework.booleanToInt
import com.zenmeza.framework.auth.AuthHelper
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.showConfirm
import javax.inject.Inject
import unnamed.AppConfig

/**
 * A fragment to manage the bound third-party accounts.
 *
 * Note: when only one account is bound, it can NOT be unbound; the user is asked to log out instead.
 */
class AccountManagerFragment : BaseTitleBarFragment() {
    /**
     * Filled by injectUser in onCreate, so they must not be read before onCreate has run with a
     * host activity.
     */
    @Inject lateinit var userHelper: UserHelper
    @Inject lateinit var loginHelper: LoginHelper
    @Inject lateinit var loginApi: LoginApi

    /**
     * Set in onViewCreated; while null, startForResult and dispatchResult calls made through it
     * are skipped.
     */
    private var loginManager: BindAccountHelper? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // ActivityModule is built from the host activity, so injection happens only when
        // hostActivity is non-null.
        hostActivity?.also {
            DaggerActivityComponent
                    .newBuilder()
                    .appComponent(AppContext.appComponent)
                    .initialize(ActivityModule(it))
                    .build()
                    .injectUser(this)
        }
    }

    override fun createContentView(inflater: LayoutInflater, container: ViewGroup?): View =
            inflater.inflate(R.layout.fragment_account_manager, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setTitleRes(R.string.num_manager)

        loginManager = BindAccountHelper().apply {
            // type, accessToken and openId are used only in the AlreadyBind case, where they are
            // forwarded to showBindDialog.
            setResultCallback { result, type, accessToken, openId ->
                when (result) {
                    BindAccountResult.Success -> context?.showToast(R.string.bind_account_success)
                    BindAccountResult.Canceled -> context?.showToast(R.string.user_cancel)
                    BindAccountResult.AuthFailed -> context?.showToast(R.string.third_account_auth_failed)
                    // In single-account mode this result only shows a toast; otherwise the user
                    // may force-bind the account through showBindDialog.
                    BindAccountResult.AlreadyBind -> {
                        if (AppConfig.singleAccountMode) {
                            // Only allow one third account to bind.
                            context?.showToast(R.string.account_already_binded)
                        } else {
                            // Ask user whether to bind to use another account and unbind the account he/she currently uses.
                            showBindDialog(type, accessToken, openId)
                        }
                    }
                    BindAccountResult.Failed -> context?.showToast(R.string.bind_account_failed)
                }

                // Runs after every result, failures included, so the cells always match
                // userHelper's current user.
                updateAccountCells()
            }
        }

        // Initial draw; it also attaches the click handlers that start binding or unbinding.
        updateAccountCells()

        view.findViewById<TextView>(R.id.tvLogout).setOnThrottledClickListener {
            // After confirmation, the logout is tracked only when a context exists, but
            // resetApp(false) runs either way.
            showConfirm(confirmString = getString(R.string.confirm_logout)) {
                context?.apply { AnalyticsUtils.trackEvent(this, AnalyticsEvent.logout_app) }
                AppContext.resetApp(false)
            }
        }
    }

    /**
     * Return true if Google account is bound.
     */
    private fun isGoogleBound(): Boolean = userHelper.user?.isGoogleBound ?: false

    /**
     * Return true if facebook account is bound.
     */
    private fun isFacebookBound(): Boolean = userHelper.user?.isFacebookBound() ?: false

    /**
     * Return true if twitter account is bound.
     */
    private fun isTwitterBound(): Boolean = userHelper.user?.isTwitterBound ?: false

    /**
     * Sums booleanToInt of the three bound flags and requires more than one. updateAccountCells
     * uses it to choose between a real unbind and a logout.
     */
    private fun hasMultipleAccounts(): Boolean =
            booleanToInt(isTwitterBound()) + booleanToInt(isGoogleBound()) + booleanToInt(isFacebookBound()) > 1

    /**
     * Show a bind account dialog to ask user whether to bind current account.
     * @param authType third account auth type
     * @param accessToken access token of the third account
     * @param openId the open id of the third account
     */
    private fun showBindDialog(authType: AuthHelper.AuthType?,
                               accessToken: String?,
                               openId: String?) {
        // Without a type or token no force-bind can be sent, so no dialog appears. A null openId
        // is allowed and is sent as an empty string.
        if (authType == null || accessToken == null) return

        context?.run {
            // authType.name fills both arguments of the formatted message.
            createAlertBuilder().setMessage(getFormattedString(R.string.dialog_bind_account_content,
                    authType.name,
                    authType.name))
                    .setNegativeButton(R.string.cancel, NoOpClickListener)
                    .setPositiveButton(R.string.continue_to_bind) { _, _ ->
                        userHelper.enqueueRequest(label = "force_bind") { userEditor ->
                            loginHelper.forceBind(authType,
                                    accessToken,
                                    openId ?: "",
                                    {
                                        // The force-bind runs inside userHelper's queued request
                                        // labelled "force_bind". On success the returned user is
                                        // stored before the cells are redrawn, so they show the
                                        // new binding.
                                        userEditor.updateUser(it)
                                        updateAccountCells()
                                        showToast(R.string.bind_account_success)
                                    },
                                    { _, _ ->
                                        userEditor.finish()
                                        // On failure the editor is finished without an updated
                                        // user, so the bound flags stay as they were.
                                        showToast(R.string.bind_account_failed)
                                    }
                            )
                        }
                    }.show()
        }
    }

    /**
     * Rebuilds every cell's text, colour and click handler from the current user; it is called
     * again after each change.
     */
    private fun updateAccountCells() {
        // Skipped when the fragment is detached, since colours need a Context, or when its view
        // has been destroyed.
        if (view == null) return
        context?.also {
            requireView().findViewById<CellAccountManagerView>(R.id.cellGoogle)
                    .setContentText(if (isGoogleBound()) R.string.account_binded else R.string.account_unbind)
            requireView().findViewById<CellAccountManagerView>(R.id.cellFaceBook)
                    .setContentText(if (isFacebookBound()) R.string.account_binded else R.string.account_unbind)
            requireView().findViewById<CellAccountManagerView>(R.id.cellTwitter)
                    .setContentText(if (isTwitterBound()) R.string.account_binded else R.string.account_unbind)

            // Bound accounts use color_33 and unbound ones color_99; ContextCompat.getColor needs
            // the context checked above.
            requireView().findViewById<CellAccountManagerView>(R.id.cellGoogle)
                    .setContentTextColor(if (isGoogleBound()) ContextCompat.getColor(it, R.color.color_33)
                    else ContextCompat.getColor(it, R.color.color_99))
            requireView().findViewById<CellAccountManagerView>(R.id.cellFaceBook)
                    .setContentTextColor(if (isFacebookBound()) ContextCompat.getColor(it, R.color.color_33)
                    else ContextCompat.getColor(it, R.color.color_99))
            requireView().findViewById<CellAccountManagerView>(R.id.cellTwitter)
                    .setContentTextColor(if (isTwitterBound()) ContextCompat.getColor(it, R.color.color_33)
                    else ContextCompat.getColor(it, R.color.color_99))

            // Receives the bound check as a function, so it is evaluated at click time rather than
            // when the handler is attached. If the account is unbound, the click starts a bind
            // through loginManager for this auth type.
            val authAction: (() -> Boolean, AuthHelper.AuthType) -> Unit? = { isBind, authType ->
                if (isBind()) {
                    if (hasMultipleAccounts()) {
                        // More than one account is bound, so this one can be unbound.
                        showConfirm(confirmMessageRes = R.string.confirm_unbind) {
                            // The unbind is queued in userHelper under the label "unbind". Its
                            // success callback stores the returned user before redrawing the
                            // cells.
                            userHelper.enqueueRequest(label = "unbind") { userEditor ->
                                loginHelper.unBind(authType,
                                        { user ->
                                            userEditor.updateUser(user)
                                            updateAccountCells()
                                            it.showToast(R.string.unbind_success_tip)
                                            // For Facebook, this also logs out of the Facebook
                                            // SDK's LoginManager, in addition to the server-side
                                            // unbind.
                                            if (authType == AuthHelper.AuthType.Facebook) LoginManager.getInstance().logOut()
                                        },
                                        { _, message ->
                                            userEditor.finish()
                                            // The failure message from unBind is shown as is.
                                            it.showToastMessage(message)
                                        })
                            }
                        }
                    } else {
                        // The only bound account: unbinding it means logging out.
                        showConfirm(confirmMessageRes = R.string.beauty_unbind_logout_query) {
                            // Unbinding the only account is treated as logging out. Facebook also
                            // gets an SDK logout here.
                            AppContext.resetApp(false)
                            if (authType == AuthHelper.AuthType.Facebook) LoginManager.getInstance().logOut()
                        }
                    }
                } else
                    loginManager?.startForResult(this, authType)
            }

            // Each cell supplies its own bound check and auth type to the shared authAction.
            requireView().findViewById<CellAccountManagerView>(R.id.cellGoogle)
                    .setOnThrottledClickListener { authAction.invoke({ isGoogleBound() }, AuthHelper.AuthType.Google) }
            requireView().findViewById<CellAccountManagerView>(R.id.cellFaceBook)
                    .setOnThrottledClickListener { authAction.invoke({ isFacebookBound() }, AuthHelper.AuthType.Facebook) }
            requireView().findViewById<CellAccountManagerView>(R.id.cellTwitter)
                    .setOnThrottledClickListener { authAction.invoke({ isTwitterBound() }, AuthHelper.AuthType.Twitter) }
        }

    }

    /**
     * Bind flows started with startForResult(this, ...) come back here. dispatchResult hands them
     * to BindAccountHelper, which reports the result through the callback set in onViewCreated.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        loginManager?.run {
            dispatchResult(requestCode, resultCode, data)
        }
    }

}
