/*
 * Robolectric tests of the app's web page fragment and its JavaScript bridge, plus deep links,
 * link sharing and push notifications. Each test starts the app through Screens.start with a local
 * ApiServer. A data uri given to the start becomes the launch intent's data: an https uri opens in
 * ArticleDetailFragment2's web view, and an app-scheme uri opens its own screen. The web view is
 * driven through Robolectric's shadow by calling its chrome and web view clients directly, and
 * lastLoadedUrl shows what the page loaded or ran.
 */
package com.zenmeza.beautytouch

import android.content.ClipboardManager
import android.content.Context
import android.content.pm.ActivityInfo
import android.net.Uri
import android.util.Base64
import android.view.View
import android.webkit.WebChromeClient
import android.widget.ProgressBar
import cn.pedant.safewebviewbridge.bridge.WebBridgeBase
import cn.pedant.safewebviewbridge.webview.CustomWebview
import com.onesignal.OSNotificationPayload
import com.onesignal.OneSignal
import com.zenmeza.beautytouch.Screens.click
import com.zenmeza.beautytouch.Screens.component
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.forum.ForumTagFragment
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.ui.user.UserFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.ApiServer

/** In-app web pages and their bridge, deep links, share and push, from the app's start. */
@RunWith(RobolectricTestRunner::class)
class WebTest {
    private lateinit var api: ApiServer

    @Before
    fun setUp() {
        api = ApiServer().start()
        AppStart.pointAt(api)
    }

    @After
    fun tearDown() = api.shutdown()

    private fun page(main: BeautyTouchMainActivity): ArticleDetailFragment2 = Screens.find(main, ArticleDetailFragment2::class.java)!!

    private fun webView(main: BeautyTouchMainActivity): CustomWebview = page(main).requireView().findViewById(R.id.webView)

    @Test
    fun webPageLoadsShowsProgressReloadsAfterAnErrorAndPlaysVideoFullScreen() {
        val url = "https://portal.example/articles/1"
        val main = Screens.start(api, data = Uri.parse(url))
        val web = webView(main)
        val root = page(main).requireView()
        // The page loads the launch uri itself.
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val chrome = shadowOf(web).webChromeClient
        // Progress is driven by hand. At 40 the bar shows that value, and at 100 it hides.
        chrome.onProgressChanged(web, 40)
        val progress = root.findViewById<ProgressBar>(R.id.pbWebviewLayout)
        assertEquals(View.VISIBLE, progress.visibility)
        assertEquals(40, progress.progress)
        chrome.onProgressChanged(web, 100)
        assertEquals(View.GONE, progress.visibility)

        // After an error the error view appears. Clicking it hides the view, and the page url is
        // again the last one loaded.
        shadowOf(web).webViewClient.onReceivedError(web, -2, "offline", url)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.errorArticleWebview).visibility)
        click(root, R.id.errorArticleWebview)
        assertEquals(View.GONE, root.findViewById<View>(R.id.errorArticleWebview).visibility)
        assertEquals(url, shadowOf(web).lastLoadedUrl)

        val video = View(main)
        var hidden = false
        // A custom view, as used for full-screen video, goes into videoLayout and switches the
        // screen to landscape. Hiding it calls the callback and switches back to portrait.
        chrome.onShowCustomView(video, WebChromeClient.CustomViewCallback { hidden = true })
        assertEquals(video, root.findViewById<android.view.ViewGroup>(R.id.videoLayout).getChildAt(0))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        chrome.onHideCustomView()
        assertTrue(hidden)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)
    }

    @Test
    fun bridgeIsInjectedForTheWhitelistedHostAndAnswersTheStoredUser() {
        val main = Screens.start(api, data = Uri.parse("https://portal.example/quiz"))
        val web = webView(main)
        val bridge = shadowOf(web).webChromeClient as WebBridgeBase
        // Progress on a host the bridge accepts injects the bridge script, which defines HostApp
        // in the page.
        bridge.onProgressChanged(web, 50)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("javascript:(function(b){"))
        assertTrue(shadowOf(web).lastLoadedUrl.contains("b.HostApp=a"))

        // The call answers code 200 at once. The user arrives afterwards through HostApp.callback,
        // using callback id 0 taken from args.
        assertEquals("""{"code":200,"result":null}""", bridge.call(web, """{"method":"getUser","types":["function"],"args":[0]}"""))
        val user = component.dataHelper.getUser()!!
        val answer = shadowOf(web).lastLoadedUrl
        assertTrue(answer, answer.startsWith("javascript:HostApp.callback(0,false,{\"success\":true,\"user\":"))
        assertTrue(answer.contains(user.token!!) && answer.contains(user.name!!))

        bridge.call(web, """{"method":"toast","types":["string"],"args":["hello from the page"]}""")
        assertEquals("hello from the page", ShadowToast.getTextOfLatestToast())
        // A number where toast expects a string gives a code 500 answer.
        assertTrue(bridge.call(web, """{"method":"toast","types":["number"],"args":[1]}""").startsWith("{\"code\":500"))
    }

    @Test
    fun pagesOfOtherHostsGetNoBridge() {
        val url = "https://other.example/page"
        val main = Screens.start(api, data = Uri.parse(url))
        val web = webView(main)
        // For another host the progress call injects nothing, so the page url stays the last one
        // loaded.
        shadowOf(web).webChromeClient.onProgressChanged(web, 80)
        assertEquals(url, shadowOf(web).lastLoadedUrl)
    }

    @Test
    fun deepLinksOpenTheirScreens() {
        val main = Screens.start(api, data = Uri.parse("beautytouchonemena://posts/42"))
        // The path segment after posts becomes the topic fragment's id argument.
        assertEquals("42", Screens.find(main, TopicDetailFragment::class.java)!!.arguments!!.getString("id"))

        // open_webview carries its url in Base64
        val target = "https://portal.example/events"
        // NO_WRAP keeps the encoded url free of line breaks inside the query.
        val encoded = Base64.encodeToString(target.toByteArray(), Base64.NO_WRAP)
        main.routeUri(Uri.parse("beautytouchonemena://open_webview?url=$encoded"))
        AppStart.settle(500)
        assertEquals(target, page(main).arguments!!.getString("url"))

        // a link that needs a signed-in user is dropped for an anonymous one
        main.routeUri(Uri.parse("beautytouchonemena://posts/tag_list?tag=feedback&need_user_token=1"))
        AppStart.settle(500)
        // The flagged link opens no tag screen. The same link without need_user_token opens the
        // screen with its tag argument.
        assertNull(Screens.find(main, ForumTagFragment::class.java))
        main.routeUri(Uri.parse("beautytouchonemena://posts/tag_list?tag=feedback"))
        AppStart.settle(500)
        assertEquals("feedback", Screens.find(main, ForumTagFragment::class.java)!!.arguments!!.getString("tag"))
    }

    @Test
    fun linksAreNotRoutedBeforeHomeOnAFirstStart() {
        val main = Screens.start(api, user = null, data = Uri.parse("beautytouchonemena://posts/42"))
        // A first start shows the interests screen first, and the deep link opens no topic screen.
        assertNull(Screens.find(main, TopicDetailFragment::class.java))
    }

    @Test
    fun copyLinkPutsTheSharedLinkOnTheClipboard() {
        val main = Screens.start(api)
        val me = Screens.tab(main, 2).let { Screens.find(main, UserFragment::class.java)!! }
        // The share cell opens a popup. Its copy item puts the share link on the clipboard, shows
        // the copied toast and closes the popup.
        click(me.requireView(), R.id.cellShare)
        val popup = shadowOf(Screens.app).latestPopupWindow
        assertTrue(popup.isShowing)
        click(popup.contentView, R.id.shareCopy)

        val clip = (Screens.app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!
        assertEquals("https://api.sample-host.example/api/v1/download_page?is_share_page=1&origin_share_app_name_olibia=other",
            clip.getItemAt(0).text.toString())
        assertEquals(Screens.app.getString(R.string.copied), ShadowToast.getTextOfLatestToast())
        assertFalse(popup.isShowing)
    }

    private fun payload(url: String) = OSNotificationPayload().apply { launchURL = url }

    @Test
    fun notificationsLightTheMessageDotAndRouteTheirUrl() {
        val main = Screens.start(api)
        // A received notification with a message_box link lights the dot on tab 2 and leaves
        // OneSignal.shown empty.
        OneSignal.receive(payload("beautytouchonemena://message_box/fans"))
        AppStart.settle(300)
        val home = Screens.find(main, com.zenmeza.beautytouch.ui.home.HomeFragment::class.java)!!
        val tab = home.requireView().findViewById<com.zenmeza.beautytouch.widget.bottombar.BottomBar>(R.id.bottomBar).getItem(2)!!
        assertEquals(View.VISIBLE, tab.findViewById<View>(R.id.ivMsgTip).visibility)
        assertTrue(OneSignal.shown.isEmpty())

        // Opening a notification starts the main activity. newIntent hands that intent to the
        // running activity, which routes the posts/7 link to a topic screen with id 7.
        OneSignal.open(payload("beautytouchonemena://posts/7"))
        val opened = shadowOf(Screens.app).nextStartedActivity
        assertEquals(BeautyTouchMainActivity::class.java.name, opened.component!!.className)
        Screens.controller.newIntent(opened)
        AppStart.settle(800)
        assertEquals("7", Screens.find(main, TopicDetailFragment::class.java)!!.arguments!!.getString("id"))
    }
}
