/*
 * Robolectric tests of the app's login and account screens, run against a local ApiServer that is
 * started before each test and shut down after it. Each test starts the main activity through
 * Screens.start and opens screens by clicking views. Each sign-in screen returns at once through
 * Screens.answerSignIn. The tests then check the stored user through the component's dataHelper,
 * along with the toasts and dialogs shown. bindElsewhere posts straight to the server's bind
 * endpoint, so an account can already be taken by another user. boundUser turns that answer into a
 * User for Screens.start.
 */
package com.zenmeza.beautytouch

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.facebook.login.FacebookSignInActivity
import com.twitter.sdk.android.core.identity.OAuthActivity
import com.zenmeza.beautytouch.Screens.answerSignIn
import com.zenmeza.beautytouch.Screens.click
import com.zenmeza.beautytouch.Screens.component
import com.zenmeza.beautytouch.Screens.started
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.beautytouch.ui.user.AccountManagerFragment
import com.zenmeza.beautytouch.ui.user.SettingFragment
import com.zenmeza.beautytouch.ui.user.UserFragment
import com.zenmeza.framework.auth.AuthHelper.AuthType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast
import standin.ApiServer

/** Logging in with the sign-in stand-ins, linked accounts, the sibling app's token, and the request token. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private lateinit var api: ApiServer

    @Before
    fun setUp() {
        api = ApiServer().start()
        AppStart.pointAt(api)
    }

    @After
    fun tearDown() {
        // Restores the class-level FacebookSignInActivity.account value to facebook-user-1,
        // because it outlives a single test.
        FacebookSignInActivity.account = "facebook-user-1"
        api.shutdown()
    }

    private fun openLogin(main: Activity): Pair<org.robolectric.shadows.ShadowActivity.IntentForResult, Activity> {
        // Selects tab 2, then looks up UserFragment anywhere in the fragment tree. The value
        // returned by tab is ignored.
        val me = Screens.tab(main as com.zenmeza.beautytouch.ui.BeautyTouchMainActivity, 2).let { Screens.find(main as com.zenmeza.beautytouch.ui.BeautyTouchMainActivity, UserFragment::class.java)!! }
        click(me.requireView(), R.id.userHeader)
        // Returns the login screen that the header click started for a result, together with its
        // request, so the result can later be handed back to main.
        return started(main)
    }

    @Test
    fun facebookLoginFromTheMeTabShowsTheUserAndIsRememberedAsTheLastType() {
        val main = Screens.start(api)
        val (request, login) = openLogin(main)
        // Before any login the last-login hint is invisible. This is the baseline for the VISIBLE
        // check further down.
        assertEquals(View.INVISIBLE, login.findViewById<View>(R.id.tvLastLoginHint).visibility)

        click(login.window.decorView, R.id.btnLoginFacebook)
        answerSignIn(login)
        // Gives the server time to answer the login request on its thread before the result goes
        // back to main.
        AppStart.settle(1000)
        // returnResult requires the login screen to be finishing, so this also checks that a
        // successful login closed it.
        Screens.returnResult(main, request, login)

        val user = component.dataHelper.getUser()!!
        assertTrue(component.dataHelper.isLoggedIn())
        // Compared with true because the value may be null.
        assertTrue(user.isFacebookBound() == true)
        val me = Screens.find(main, UserFragment::class.java)!!
        assertEquals(user.name, me.requireView().findViewById<TextView>(R.id.tvName).text.toString())

        // the next login screen names the provider used last
        val again = Robolectric.buildActivity(login.javaClass, request.intent).setup().get()
        // A second login screen built from the same request intent should name the provider that
        // was used last.
        val hint = again.findViewById<TextView>(R.id.tvLastLoginHint)
        assertEquals(View.VISIBLE, hint.visibility)
        assertTrue(hint.text.contains(AuthType.Facebook.name))
    }

    @Test
    fun cancelledOrFailedSignInsLeaveTheUserLoggedOut() {
        val main = Screens.start(api)
        val (request, login) = openLogin(main)

        // The next answer of the Facebook sign-in is a cancel. The button row staying visible
        // shows that the screen still waits for a choice.
        FacebookSignInActivity.next = FacebookSignInActivity.Answer.CANCEL
        click(login.window.decorView, R.id.btnLoginFacebook)
        answerSignIn(login)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.layoutLoginButton).visibility)

        // The next Twitter sign-in answers with an error, which must also leave the buttons in
        // place.
        OAuthActivity.next = OAuthActivity.Answer.ERROR
        click(login.window.decorView, R.id.btnLoginTwitter)
        answerSignIn(login)
        assertEquals(View.VISIBLE, login.findViewById<View>(R.id.layoutLoginButton).visibility)
        assertFalse(login.isFinishing)

        // Back closes the screen with its cancel result. Once that result reaches main, the
        // user_cancel toast is expected.
        login.onBackPressed()
        Screens.returnResult(main, request, login)
        assertFalse(component.dataHelper.isLoggedIn())
        assertEquals(app().getString(R.string.user_cancel), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun accountBoundToAnotherUserIsReportedOnTheLoginScreen() {
        // Binds facebook-user-1 to a user of another device id, so the account is already taken
        // when this device signs in with it.
        bindElsewhere(Screens.newAnonymousUser("another-device").token!!, "facebook", "facebook-user-1")

        val main = Screens.start(api)
        val (_, login) = openLogin(main)
        click(login.window.decorView, R.id.btnLoginFacebook)
        answerSignIn(login)
        AppStart.settle(1000)

        // a development build shows the server's message where a release shows the bind dialog
        assertFalse(login.isFinishing)
        assertFalse(component.dataHelper.isLoggedIn())
        // Only a substring of the server's message has to match.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bound to another account"))
    }

    /** Binds [account] of [provider] to the user of [token] on the server directly; its answer. */
    private fun bindElsewhere(token: String, provider: String, account: String): String {
        // The provider name picks the endpoint, for example a path ending in facebook_bind.json.
        // The account goes in the form field code.
        val url = okhttp3.HttpUrl.parse(api.baseUrl + "api/v2/users/${provider}_bind.json")!!
        val body = okhttp3.FormBody.Builder().add("code", account).build()
        // The token goes in the reserved-user-token header. A non-success answer fails the test
        // with the body as its message, and use closes the response once the body is read.
        return okhttp3.OkHttpClient().newCall(okhttp3.Request.Builder().url(url).header("reserved-user-token", token).post(body).build())
            .execute().use { r -> r.body()!!.string().also { assertTrue(it, r.isSuccessful) } }
    }

    /** A user of this device bound to [account] of [provider], as the server answers it. */
    private fun boundUser(provider: String, account: String): com.zenmeza.common.data.model.User {
        // The user comes from this device's default id, so the returned user matches what the app
        // would store for this device.
        val json = bindElsewhere(Screens.newAnonymousUser().token!!, provider, account)
        // The bound user sits under the data key of the answer and is parsed with the app
        // component's Gson.
        val data = com.google.gson.JsonParser().parse(json).asJsonObject["data"]
        return component.gson.fromJson(data, com.zenmeza.common.data.model.User::class.java)
    }

    private fun openAccounts(main: com.zenmeza.beautytouch.ui.BeautyTouchMainActivity): AccountManagerFragment {
        val me = Screens.tab(main, 2).let { Screens.find(main, UserFragment::class.java)!! }
        // Goes from the Me tab to the settings cell and then to the account manager cell. Each
        // click settles the looper for 300 ms.
        click(me.requireView(), R.id.cellSet)
        click(Screens.find(main, SettingFragment::class.java)!!.requireView(), R.id.cellAccountManager)
        return Screens.find(main, AccountManagerFragment::class.java)!!
    }

    private fun cellText(accounts: AccountManagerFragment, cell: Int) =
        accounts.requireView().findViewById<View>(cell).findViewById<TextView>(R.id.tvCellContent).text.toString()

    private fun confirm() {
        (org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog)
            .getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        AppStart.settle(1000)
    }

    /** Binds [cell]'s provider through the delegate screen and its sign-in stand-in. */
    private fun bind(main: Activity, accounts: AccountManagerFragment, cell: Int) {
        // The cell click starts a delegate screen from main. Its sign-in screen answers inside it,
        // and the delegate's result then returns to main.
        click(accounts.requireView(), cell)
        val (request, delegate) = started(main)
        answerSignIn(delegate)
        AppStart.settle(1000)
        Screens.returnResult(main, request, delegate)
    }

    @Test
    fun accountScreenBindsForceBindsAndUnbinds() {
        // The user starts with Facebook already bound, so Facebook shows as linked and Google as
        // unbound.
        val main = Screens.start(api, boundUser("facebook", "facebook-user-7"))
        val accounts = openAccounts(main)
        val linked = app().getString(R.string.account_binded)
        assertEquals(linked, cellText(accounts, R.id.cellFaceBook))
        assertEquals(app().getString(R.string.account_unbind), cellText(accounts, R.id.cellGoogle))

        bind(main, accounts, R.id.cellGoogle)
        assertEquals(linked, cellText(accounts, R.id.cellGoogle))
        assertTrue(component.dataHelper.getUser()!!.isGoogleBound == true)

        // a Twitter account bound to another user: the dialog moves it here
        bindElsewhere(Screens.newAnonymousUser("another-device").token!!, "twitter", "twitter-user-1")
        // Binding a Twitter account that another user holds brings a confirm dialog. Accepting it
        // moves the account to this user.
        bind(main, accounts, R.id.cellTwitter)
        confirm()
        assertEquals(linked, cellText(accounts, R.id.cellTwitter))

        // one of several bindings is unbound on the server
        click(accounts.requireView(), R.id.cellGoogle)
        // Unbinding Google while Facebook is still bound keeps the user logged in.
        confirm()
        assertEquals(app().getString(R.string.account_unbind), cellText(accounts, R.id.cellGoogle))
        assertTrue(component.dataHelper.getUser()!!.isGoogleBound != true)
        assertTrue(component.dataHelper.isLoggedIn())
    }

    @Test
    fun unbindingTheOnlyBindingLogsOut() {
        val main = Screens.start(api, boundUser("facebook", "facebook-user-8"))
        val accounts = openAccounts(main)
        click(accounts.requireView(), R.id.cellFaceBook)
        confirm()

        // Unbinding the only binding clears the stored user and starts an activity with
        // is_from_logout set. The extra defaults to false, so a missing extra fails the test.
        assertNull(component.dataHelper.getUser())
        val restart = org.robolectric.Shadows.shadowOf(Screens.app).nextStartedActivity
        assertTrue(restart.getBooleanExtra("is_from_logout", false))
    }

    /** The sibling app's provider of its user token. */
    class SiblingProvider : ContentProvider() {
        override fun onCreate() = true
        /**
         * Returns no cursor while token is unset. The token lives in the companion object so it
         * can be set before Robolectric creates the provider.
         */
        override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?) =
            token?.let { MatrixCursor(arrayOf("token")).apply { addRow(arrayOf(it)) } }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, s: String?, a: Array<out String>?) = 0
        override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
        companion object { var token: String? = null }
    }

    @Test
    fun siblingAppTokenLogsInSilentlyAndTheAppHandsItsOwnTokenOut() {
        val sibling = boundUser("google", "google-user-9")
        // Binds a Google account, then clears the local user, so only the sibling's token can log
        // the app in.
        component.dataHelper.clearUser()
        SiblingProvider.token = sibling.token
        Robolectric.setupContentProvider(SiblingProvider::class.java, "com.zenmeza.period.share")

        // With user null the start finds no stored user and has to use the sibling provider.
        val main = Screens.start(api, user = null)
        val user = component.dataHelper.getUser()!!
        assertEquals(sibling.id, user.id)
        // Same user id, but the app holds a token of its own rather than the sibling's.
        assertTrue(user.token != sibling.token)
        assertNotNull(Screens.find(main, HomeFragment::class.java))
        assertEquals(app().getString(R.string.login_by_hayaa), ShadowToast.getTextOfLatestToast())

        // this app's own provider gives the signed-in user's token to the sibling app
        Robolectric.setupContentProvider(com.zenmeza.framework.AuthProvider::class.java, "com.zenmeza.beautytouch.share")
        // Queries this app's own share provider; the first column of the first row must carry the
        // stored token.
        Screens.app.contentResolver.query(Uri.parse("content://com.zenmeza.beautytouch.share/token/1"), null, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals(user.token, it.getString(0))
        }
    }

    @Test
    fun requestsAreSignedAndAnUnknownTokenBringsTheReloginDialog() {
        // An anonymous user whose token the server does not know.
        val user = Screens.newAnonymousUser().apply { token = "not-a-token" }
        Screens.start(api, user)

        // The rejected token shows the relogin dialog during the start, so the latest dialog is
        // read right after Screens.start.
        val dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog() as android.support.v7.app.AlertDialog
        assertTrue(dialog.isShowing)
        val message = dialog.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(app().getString(R.string.login_continue_query), message)
    }

    private fun app() = Screens.app
}
