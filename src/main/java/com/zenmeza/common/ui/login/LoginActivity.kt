/*
 * Shows a social sign-in screen with Facebook, Twitter and Google buttons, and returns RESULT_OK
 * with a "success" extra once a user is obtained. onCreate injects the helpers through Dagger,
 * reads the "enter_type" extra, and builds the last-login hint and a tappable agreement line. A
 * provider tap goes through onLoginClick, which starts one of three LoginHelper flows depending on
 * enterType. Every success path ends in saveUserAndFinish, while failures clear isInLogin. In the
 * BindV2 flow, failure code 12 can open a dialog that either logs in with previous data or forces
 * the bind, each queued through UserHelper.
 */
package com.zenmeza.common.ui.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.View

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.article.ArticleDetailActivity
import com.zenmeza.beautytouch.utils.createAlertBuilder
import com.zenmeza.beautytouch.utils.getFormattedString
import com.zenmeza.beautytouch.utils.getString2
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.User
import com.zenmeza.framework.ActivityModule
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.DaggerActivityComponent
import com.zenmeza.framework.auth.AuthHelper.AuthType
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.framework.utils.FrameworkUtils
import com.zenmeza.framework.utils.LogUtils

import javax.inject.Inject

import kotlinx.android.synthetic.main.activity_login.*

import unnamed.AppConfig
import com.hwangjr.rxbus.RxBus

class LoginActivity : BaseActivity() {

    @Inject lateinit var utilHelper: FrameworkUtils
    @Inject lateinit var userHelper: UserHelper
    @Inject lateinit var loginHelper: LoginHelper

    /**
     * Setting this swaps the progress bar in for the button row, so a second sign-in can't be
     * started while one runs. Every failure callback resets it to false; success finishes the
     * activity instead.
     */
    private var isInLogin: Boolean = false
        set(value) {
            field = value
            pbLoginLoading.setVisibleIf { value }
            layoutLoginButton.setGoneIf { value }
        }

    /**
     * Only the LoginWithOutBind entry shows the enter-app link and its "or" separator, as set in
     * onCreate.
     */
    private var isShowEnterApp = false
        set(value) {
            field = value
            tvLookInformal.setVisibleIf { value }
            tvOr.setVisibleIf { value }
        }

    /**
     * Set from AppConfig.isDebug in onCreate, so the agreement line is hidden in debug builds.
     */
    private var isShowUserAgreement = false
        set(value) {
            field = value
            tvUserAgreement.setVisibleIf { value }
        }

    private var analyticsParams: Bundle? = null

    // The provider of the sign-in under way; it is remembered as the last login type on success.
    private var loginType: AuthType? = null

    /**
     * Assigned from the intent in onCreate. The unchecked cast throws if "enter_type" is missing
     * or is not an EnterType, so every caller must pass it.
     */
    private lateinit var enterType: EnterType

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        // Injection has to run before any @Inject field is read, and loginHelper is used right
        // below.
        DaggerActivityComponent.newBuilder()
            .appComponent(AppContext.getAppComponent())
            .initialize(ActivityModule(this))
            .build().injectLoginActivity(this)

        enterType = intent.getSerializableExtra("enter_type") as EnterType
        analyticsParams = intent.getBundleExtra("analytics_params")

        isShowEnterApp = (enterType == EnterType.LoginWithOutBind)
        isShowUserAgreement = !AppConfig.isDebug

        ivBack.setImageDrawable(ClipboardUtils.getTintedDrawable(this, R.drawable.ic_arrow_back_black_24dp, R.color.dark_text))
        val lastLoginType = loginHelper.getLastLoginType()
        if (lastLoginType != null) {
            // The hint's background and text both come from the stored last type. When there is
            // none, INVISIBLE rather than GONE keeps its space, so the layout does not shift.
            tvLastLoginHint.visibility = View.VISIBLE
            tvLastLoginHint.setBackgroundResource(lastLoginType.getLoginHintDrawable())
            tvLastLoginHint.text = lastLoginType.getLoginHintText()
        } else {
            tvLastLoginHint.visibility = View.INVISIBLE
        }

        // The agreement text is built by appending pieces: a line break, then the service link in
        // << >> with two trailing spaces, then the privacy link. Each link gets a click span and a
        // colour span covering its whole string.
        tvUserAgreement.append("\n");

        val spannableString = SpannableString("<<" + getString2(R.string.serve_agreement_for_login) + ">>" + "  ");

        spannableString.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                // Drops the default link underline and keeps the rest of the span's styling.
                ds.isUnderlineText = false
            }

            override fun onClick(widget: View) {
                ArticleDetailActivity.start(this@LoginActivity, "https://api.app-host.example/yhfwty.html")
            }

        }, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        spannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4193FF")),
                0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        tvUserAgreement.append(spannableString)

        val privacySpannableString = SpannableString("<<" + getString2(R.string.privacy_agreement_for_login) + ">>");
        privacySpannableString.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                ArticleDetailActivity.start(this@LoginActivity, "https://api.app-host.example/ysxy.html")
            }

            override fun updateDrawState(ds: TextPaint) {
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

        }, 0, privacySpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        privacySpannableString.setSpan(ForegroundColorSpan(Color.parseColor("#4193FF")),
                0, privacySpannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tvUserAgreement.append(privacySpannableString)
        // Without LinkMovementMethod the TextView would not pass taps on to the ClickableSpans.
        tvUserAgreement.movementMethod = LinkMovementMethod.getInstance()

        ivBack.setOnThrottledClickListener {
            finish()
        }

        // Posts the event on RxBus with an empty payload, then closes without setting a result.
        tvLookInformal.setOnThrottledClickListener {
            RxBus.get().post("event_click_login_enter_app", "")
            finish()
        }

        btnLoginFacebook.setOnThrottledClickListener {
            onLoginClick(AuthType.Facebook)
        }

        btnLoginTwitter.setOnThrottledClickListener {
            onLoginClick(AuthType.Twitter)
        }

        btnLoginGoogle.setOnThrottledClickListener {
            onLoginClick(AuthType.Google)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result is forwarded to LoginHelper after super, with no filtering on request code
        // here.
        loginHelper.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Stores the user and records loginType as the last login type only when it is non-null. It
     * then sets RESULT_OK with "success" = true and finishes. Both dialog branches reuse this, so
     * the type recorded there is the one set in onLoginClick.
     */
    private fun saveUserAndFinish(user: User) {
        userHelper.saveUser(user)
        loginType?.let { loginHelper.lastLoginTypeUtil.lastLoginType = it }
        val bundle = Intent()
        bundle.putExtra("success", true)
        setResult(Activity.RESULT_OK, bundle)
        finish()
    }

    private fun onLoginClick(authType: AuthType) {
        // An offline tap only shows a toast and returns, before tracking, so no analytics event,
        // loading state or loginType change happens.
        if (!ClipboardUtils.isNetworkAvailable(this)) {
            showToast(R.string.no_net_click_load)
            return
        }

        trackAuthClick(authType)
        loginType = authType

        // The last-login hint is hidden as soon as a sign-in starts, and no failure path restores
        // it.
        tvLastLoginHint.visibility = View.INVISIBLE
        isInLogin = true
        when (enterType) {
            EnterType.BindV2 -> {
                loginHelper.startBindV2(authType,
                    { saveUserAndFinish(it) },
                    { code, message, token, extra ->
                        isInLogin = false
                        // Only failure code 12 gets further handling. In debug builds its message
                        // is toasted; otherwise the bind dialog opens with the token and extra.
                        // Any other code in this flow just ends the loading state with no message.
                        if (code == 12) {
                            if (AppConfig.isDebug) {
                                showToastMessage(message);
                            } else {
                                showBindDialog(authType, token, extra)
                            }
                        }
                    })
            }
            // In this flow and in VerifyLogin, every failure message is toasted whatever the code,
            // after loading is cleared.
            EnterType.LoginWithOutBind -> {
                loginHelper.startLoginWithoutBind(authType,
                    { saveUserAndFinish(it) },
                    { code, message ->
                        isInLogin = false
                        showToastMessage(message)
                    }
                )
            }
            EnterType.VerifyLogin -> {
                loginHelper.startLogin(authType,
                    { saveUserAndFinish(it) },
                    { code, message ->
                        isInLogin = false
                        showToastMessage(message)
                    })
            }
        }
    }

    /**
     * Passed in by the caller as the "enter_type" extra. It decides which LoginHelper flow
     * onLoginClick starts and whether the enter-app link shows.
     */
    enum class EnterType { BindV2, VerifyLogin, LoginWithOutBind }

    /**
     * Each provider maps to its own analytics event. The when covers the three AuthType values
     * used here.
     */
    private fun trackAuthClick(type: AuthType) {
        when (type) {
            AuthType.Google -> AnalyticsUtils.track(this, AnalyticsEvent.login_reg_gg)
            AuthType.Facebook -> AnalyticsUtils.track(this, AnalyticsEvent.login_reg_fb)
            AuthType.Twitter -> AnalyticsUtils.track(this, AnalyticsEvent.login_reg_twitter)
        }
    }

    /**
     * Turns the provider into its display name, which fills both placeholders of the bind dialog
     * message.
     */
    private fun getAuthName(type: AuthType) = getString2(when (type) {
        AuthType.Google -> R.string.google
        AuthType.Facebook -> R.string.facebook
        AuthType.Twitter -> R.string.twitter
    })

    /**
     * hashId and birthday are the token and extra from the BindV2 failure, handed unchanged to
     * login or forceBind. Any exception while building or showing the dialog is logged and
     * swallowed; by then isInLogin is already false, so the buttons stay usable.
     */
    private fun showBindDialog(authType: AuthType, hashId: String, birthday: String) {
        try {
            val authName = getAuthName(authType)
            createAlertBuilder()
                    .setMessage(getFormattedString(R.string.dialog_bind_account_content, authName, authName))
                    .setPositiveButton(R.string.use_previous_data) { _, _ ->
                        AnalyticsUtils.track(this, AnalyticsEvent.bind_account,
                                Pair("type", "use_previous_data"))
                        // The work is queued through UserHelper under a named key. Each outcome
                        // calls the editor: updateUser before saving on success, finish on
                        // failure.
                        userHelper.enqueueRequest("login_use_previous_data") { userEditor ->
                            loginHelper.login(authType, hashId, birthday,
                                {
                                    // login success
                                    AppContext.resetApp(true)
                                    // Only this branch calls AppContext.resetApp(true), just
                                    // before this line; the forceBind branch below skips it.
                                    userEditor.updateUser(it)
                                    saveUserAndFinish(it)
                                },
                                { resultCode, message ->
                                    userEditor.finish()
                                    showToastMessage(message)
                                })
                        }
                    }
                    .setNegativeButton(R.string.continue_to_bind) { _, _ ->
                        AnalyticsUtils.track(this, AnalyticsEvent.bind_account,
                                Pair("type", "continue_to_bind"))
                        userHelper.enqueueRequest("continue_to_bind") { userEditor ->
                            loginHelper.forceBind(authType, hashId, birthday,
                                {
                                    // The editor gets the bound user before saveUserAndFinish
                                    // stores it and closes the screen with RESULT_OK.
                                    userEditor.updateUser(it)
                                    saveUserAndFinish(it)
                                },
                                { resultCode, message ->
                                    userEditor.finish()
                                    showToastMessage(message)
                                })
                        }
                    }
                    .show()
        } catch (e: Exception) {
            LogUtils.logError(e)
        }
    }
}
