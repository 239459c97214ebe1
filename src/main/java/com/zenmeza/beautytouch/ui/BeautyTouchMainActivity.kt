/*
 * Chooses and shows the first screen of the app, then sends incoming links to the right place.
 * onCreate injects dependencies and checks the stored user. With no user, it shows either the
 * interest picker or the home screen, depending on a login with a token read from a content
 * provider. It also registers the device and routes any URI that came with the launch intent. Each
 * onStart waits briefly, then starts a Branch session and a Facebook deferred app-link lookup;
 * both callbacks route links through routeUri. routeUri picks the target from the URI scheme.
 */
package com.zenmeza.beautytouch.ui

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.support.v4.app.NotificationManagerCompat
import com.facebook.CallbackManager
import com.facebook.applinks.AppLinkData
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.services.ForumPostSyncService
import com.zenmeza.beautytouch.thirdpart.OneSignalManager
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.beautytouch.ui.navigator.openLink
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.helper.UserHelperProvider
import com.zenmeza.common.ui.login.UserLoginState
import com.zenmeza.common.widget.share.CallbackManagerProvider
import com.zenmeza.framework.TimeHelper
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.DeviceIdHelper
import com.zenmeza.framework.utils.DialogUtils
import com.zenmeza.framework.utils.FrameworkUtils
import com.zenmeza.framework.utils.LogUtils
import io.branch.referral.Branch
import java.util.TimeZone
import javax.inject.Inject
import unnamed.AppConfig
import unnamed.BackPressHandler
import com.hwangjr.rxbus.RxBus

class BeautyTouchMainActivity : BaseActivity(), CallbackManagerProvider {
    @Inject lateinit var userHelper: UserHelper
    @Inject lateinit var api: Api
    @Inject lateinit var sharepreferenceUtils: FrameworkUtils
    @Inject lateinit var navigator: DeepLinkRouter

    /**
     * Created in onCreate, so getCallbackManager must not be called before that, or the non-null
     * assertion throws.
     */
    private var callbackManager: CallbackManager? = null

    override fun getCallbackManager(): CallbackManager = callbackManager!!

    /**
     * Set only after a Branch redirect URL is routed. Both the Branch and the Facebook
     * deferred-link callbacks skip routing once it is true, and it lasts as long as this activity
     * instance.
     */
    private var redirectHandled: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runSafely {
            setTheme(R.style.BeautyAppTheme_Main)
            callbackManager = CallbackManager.Factory.create()
            window.setBackgroundDrawableResource(R.color.white)
            setContentView(R.layout.activity_beauty_touch_main)

            // Injection must happen before userHelper, api, sharepreferenceUtils or navigator are
            // read below.
            BeautyTouchApp.appComponent.inject(this)

            // With no stored user, a launch that follows a logout goes straight to the interest
            // picker. Any other launch first tries the token login: success adds home, failure or
            // no token shows the interest picker.
            if (userHelper.user == null) {
                if (intent.getBooleanExtra("is_from_logout", false)) {
                    // The fragment lookup stops a second picker from being added when the activity
                    // is recreated.
                    val fragment = findFragment(UserInterestFragment::class.java)
                    if (fragment == null) {
                        addFragment(R.id.container_beauty_home, UserInterestFragment.newInstance(firstStart = true))
                    }
                } else {
                    loginWithUniToken({
                        addHomeFragmentIfAbsent()
                    }, {
                        val fragment = findFragment(UserInterestFragment::class.java)
                        if (fragment == null) {
                            addFragment(R.id.container_beauty_home, UserInterestFragment.newInstance(firstStart = true))
                        }
                    })
                }
            } else {
                val userEntity = userHelper.user
                // An anonymous user still gets home at once; the token login runs with empty
                // callbacks, so its result changes only the stored user.
                if (userEntity != null && userEntity.isAnonymous) {
                    loginWithUniToken({}, {})
                }

                addHomeFragmentIfAbsent()
            }

            val areNotificationsEnabled = NotificationManagerCompat.from(this).areNotificationsEnabled()
            val deviceId = DeviceIdHelper.getDeviceUniqueId(this)
            val timezone = TimeZone.getDefault()
            // Integer division turns the raw offset in milliseconds into whole hours, and it cuts
            // toward zero. For example, UTC+5:30 gives 19800000 / 3600000 = 5, and UTC-3:30 gives
            // -3. rawOffset leaves out daylight saving. The stored Branch source is only present
            // if an earlier Branch session saved it.
            api.registerDevice(deviceId, timezone.rawOffset / (60 * 60 * 1000), areNotificationsEnabled, OneSignalManager.getPlayerId(this), sharepreferenceUtils.getString("branchio_user_source", null)).bindLifecycle(this).subscribeQuietly({})

            if (intent != null) {
                val intentData = intent.data

                if (intentData != null) {
                    // The 300 ms delay gives the fragments added above time to attach before
                    // navigation happens.
                    routeUri(intentData, 300)
                }
            }
        }

        // Runs outside the runSafely block, so the server time is requested even if the setup
        // above fails part way.
        api.getServerTime().subscribeQuietly({
            val timeEntity = it.data.data
            if (timeEntity != null) {
                val timestamp = timeEntity.timestamp
                TimeHelper.setServerTime(timestamp)
            }
        })

    }

    /**
     * Only the hosts finding, article_pgc and post are passed on as the show_tab argument. For
     * example, a launch URI with host post gives show_tab = "post", while any other host opens
     * home on its default tab.
     */
    private fun addHomeFragmentIfAbsent() {
        val fragment = findFragment(HomeFragment::class.java)
        if (fragment == null) {
            val homeFragment = HomeFragment()
            //Redirect to new tab
            val data = intent.data
            if (data != null && (data.host == "finding" || data.host == "article_pgc" || data.host == "post")) {
                val bundle = Bundle()
                bundle.putString("show_tab", data.host)
                homeFragment.arguments = bundle
            }
            addFragment(R.id.container_beauty_home, homeFragment)
        }
    }

    public override fun onStart() {
        super.onStart()
        runSafely {
            // Handler() binds to the looper of the calling thread, which here is the main thread.
            // The link check runs 100 ms after every onStart, not just the first one.
            Handler().postDelayed({
                handleDeepLinks()
            }, 100)
        }
        runSafely {
            ForumPostSyncService.start(this)
        }
    }

    private fun handleDeepLinks() {
        runSafely {
            LogUtils.d("BeautyTouchMainActivity_LOG", "intent data : " + intent.data)
            val branch = Branch.getInstance()
            // The current intent data is passed so Branch can read a link that opened the activity
            // directly, as well as deferred referral parameters.
            branch.initSession({ referringParams, error ->
                LogUtils.d("BeautyTouchMainActivity_LOG", "error errorCode : " + if (error != null) error.errorCode else null)
                LogUtils.d("BeautyTouchMainActivity_LOG", "error message : " + if (error != null) error.message else null)
                if (error == null) {
                    LogUtils.i("BeautyTouchMainActivity_LOG", referringParams.toString())
                    // params are the deep linked params associated with the link that the user clicked before showing up.
                    if (referringParams.has("hayaa_redirect_url")) {
                        val url = referringParams.getString("hayaa_redirect_url")
                        if (url != null && !redirectHandled) {
                            routeUri(Uri.parse(url), 100)
                            redirectHandled = true
                            LogUtils.d("BeautyTouchMainActivity_LOG", "deep link route branchio :" + url)
                        }
                    }

                    // The saved source is read by registerDevice in onCreate, so it reaches the
                    // server on a later launch, not this one.
                    if (referringParams.has("branchio_user_source")) {
                        val branchioProvider = referringParams.getString("branchio_user_source")
                        if (branchioProvider != null) {
                            sharepreferenceUtils.putString("branchio_user_source", branchioProvider)
                        }
                    }

                    if (referringParams.has("invite_code")) {
                        val inviteCode = referringParams.getString("invite_code")
                        sharepreferenceUtils.putString("branch_invite_code_key", inviteCode)
                    }
                } else {
                    LogUtils.e("BeautyTouchMainActivity_LOG", error.message)
                }
            }, intent.data, this)
        }

        runSafely {
            // Facebook reports a deferred link on its own callback. If a Branch redirect has
            // already been handled it is ignored; this branch does not set the flag itself.
            AppLinkData.fetchDeferredAppLinkData(this, object : AppLinkData.CompletionHandler {
                override fun onDeferredAppLinkDataFetched(appLinkData: AppLinkData?) {
                    if (appLinkData != null) {
                        LogUtils.d("AppLinkData", "Ref=" + appLinkData.ref)
                        LogUtils.d("AppLinkData", "PromotionCode=" + appLinkData.promotionCode)
                        LogUtils.d("AppLinkData", "TargetUr=" + appLinkData.targetUri)
                        LogUtils.d("AppLinkData", "RefererData=" + appLinkData.refererData)
                        LogUtils.d("AppLinkData", "ArgumentBundle=" + appLinkData.argumentBundle)

                        val facebookData = appLinkData.targetUri
                        if (facebookData != null && !redirectHandled) {
                            routeUri(facebookData, 100)
                            LogUtils.d("BeautyTouchMainActivity_LOG", "deep link route facebook :" + facebookData)
                        }
                    }
                }
            })
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        runSafely {
            // setIntent makes later reads of intent.data, in handleDeepLinks and
            // addHomeFragmentIfAbsent, see the new link instead of the launch one.
            setIntent(intent)

            if (intent != null) {
                val intentData = intent.data
                if (intentData != null) {
                    // Uses the same 300 ms delay as a cold launch.
                    routeUri(intentData, 300)
                }
            }
        }
    }

    override fun handleBackPressed() {
        // When the fragment back stack is empty, BackPressHandler.isHandled() decides whether the
        // press is taken here. Otherwise the base handling runs. The handler is reset in onPause.
        if (supportFragmentManager.backStackEntryCount == 0 && BackPressHandler.isHandled()) {
            return
        }
        super.handleBackPressed()
    }

    override fun onPause() {
        super.onPause()
        BackPressHandler.reset()
    }

    /**
     * The target depends on the scheme. The app's own scheme goes to DeepLinkRouter. http and
     * https open in ArticleDetailFragment2; for example, https links become an in-app article
     * page. Any other scheme asks the user to confirm before openLink passes the URI on. The delay
     * is 0 by default.
     */
    fun routeUri(uri: Uri, delayTime: Long = 0) {
        Handler().postDelayed({
            LogUtils.d("AppNavigator_TAG", "main route uri: $uri")
            val scheme = uri.scheme

            if (scheme == ResourceHelper.getString(R.string.app_scheme)) {
                navigator.navigate(this, uri)
            } else if (scheme == "http" || scheme == "https") {
                openFragment(ArticleDetailFragment2.newInstance(uri.toString()))
            } else {
                DialogUtils.showConfirm(this@BeautyTouchMainActivity, R.string.go_to_other_app_tip, { openLink(uri.toString()) })
            }
        }, delayTime)
    }

    /**
     * Without a token, onFailure runs at once. Otherwise the request waits in UserHelper's queue
     * under the "uni_login" key. On success with a user, the editor stores it and a login event is
     * posted on RxBus. A reply with no user data counts as failure, and the error path also calls
     * finish on the editor.
     */
    private fun loginWithUniToken(onSuccess: () -> Unit, onFailure: () -> Unit) {
        val token = queryUniToken()
        if (token != null) {
            UserHelperProvider.getUserHelper().enqueueRequest("uni_login") { userUserEditor ->
                api.loginByOtherApp(token).bindLifecycle(this).subscribeQuietly({
                        val userEntity = it.data.data
                        if (userEntity != null) {
                            userUserEditor.updateUser(userEntity)

                            val event = UserLoginState(userEntity)
                            RxBus.get().post("event_user_login", event)

                            showToast(R.string.login_by_hayaa)

                            onSuccess()
                        } else {
                            onFailure()
                        }
                    }, {
                        onFailure()
                        userUserEditor.finish()
                    }
                )
            }
        } else {
            onFailure()
        }
    }

    /**
     * The provider authority depends on AppConfig.isPublic, and the path is /token/1. The token is
     * the first column of the first row. The result is null when the provider is missing, the
     * cursor is null or empty, or the query fails inside runSafely. use closes the cursor.
     */
    private fun queryUniToken(): String? {
        var token: String? = null
        val uri = Uri.parse("content://" + (if (AppConfig.isPublic) "com.zenmeza.period.share" else "com.zenmeza.period.internal.share") + "/token/" + 1)
        runSafely {
            contentResolver.query(uri, null, null, null, "")?.use {
                if (it.moveToFirst()) {
                    token = it.getString(0)
                }
            }
        }
        return token
    }

    companion object {}
}
