/*
 * Hosts the home screen: three child screens (articles, forum, personal) switched by a bottom bar,
 * with a red-point tip on the personal tab. The child fragments are created on first launch or
 * reused after recreation, and the bar's tab positions index into the same array. Once the view
 * exists, the fragment registers with RxBus, builds the tabs and creates a HomePresenter, which
 * loads red points, checks for updates and reports back through onSuccess. Bus events on the main
 * thread can switch tabs, change the tip, or show and hide the forum popup backdrop. Bus
 * registration is tied to the view, from onViewCreated to onDestroyView.
 */
package com.zenmeza.beautytouch.ui.home

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.helper.MessageHelper
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.RedPointChange
import com.zenmeza.beautytouch.data.redpoint.RedPointType
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleFragment
import com.zenmeza.beautytouch.ui.forum.ForumFragment
import com.zenmeza.beautytouch.ui.user.UserFragment
import com.zenmeza.beautytouch.utils.onThrottledClicked
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.utils.visibleIf
import com.zenmeza.beautytouch.widget.bottombar.BottomBar
import com.zenmeza.beautytouch.widget.bottombar.BottomBarItem
import com.zenmeza.common.AppCommentTutorialUtils
import com.zenmeza.common.ui.ShowForumKindPopEvent
import com.zenmeza.framework.AppRouter
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.framework.utils.FrameworkUtils
import com.zenmeza.framework.utils.LogUtils
import javax.inject.Inject
import kotlin.math.max
import kotlin.math.min
import io.reactivex.android.schedulers.AndroidSchedulers
import com.hwangjr.rxbus.RxBus
import io.reactivex.functions.Consumer
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class HomeFragment : BaseFragment(), HomeCallbacks.Callback {

    @Inject
    lateinit var api: Api
    @Inject
    lateinit var sharePreferenceUtils: FrameworkUtils
    @Inject lateinit var redPointManager: BeautyRedPointManager
    @Inject lateinit var msgBoxHelper: MessageHelper
    @Inject lateinit var appCommentTutorialUtils: AppCommentTutorialUtils

    /**
     * Order matches the bottom bar items: 0 articles, 1 forum, 2 personal, so a tab position is
     * used directly as an index here.
     */
    private lateinit var fragments: Array<BaseFragment>

    /**
     * Set only in onViewCreated when a context exists; bus handlers use safe calls, so events that
     * arrive before then are dropped.
     */
    private var presenter : HomePresenter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here so that every lateinit dependency is set before onViewCreated
        // uses it.
        BeautyTouchApp.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(R.layout.fragment_home, container, false)

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // After recreation the fragment manager restores the children, so finding an
        // ArticleFragment means they are reused rather than added a second time.
        val articleFragment = findFragment(ArticleFragment::class.java)
        if (articleFragment == null) {
            fragments = arrayOf(ArticleFragment.newInstance(), ForumFragment.newInstance(), UserFragment.newInstance())
            addFragments(R.id.homeContent, 0, *fragments)
        } else {
            // Expects the forum and user fragments to be restored whenever the article fragment
            // is; if either is missing, the !! throws NullPointerException.
            fragments = arrayOf(articleFragment, findFragment(ForumFragment::class.java)!!, findFragment(UserFragment::class.java)!!)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView because the handlers call
        // requireView(), which needs a live view.
        RxBus.get().register(this)
        context?.let { context ->
            requireView().findViewById<BottomBar>(R.id.bottomBar)
                .addItem(BottomBarItem(context, R.drawable.ic_home_tab_article, getString(R.string.post_title)))
                .addItem(BottomBarItem(context, R.drawable.ic_home_tab_forum, getString(R.string.club_title)))
                .addItem(BottomBarItem(context, R.drawable.ic_home_tab_user, getString(R.string.personal_title)))
            // Reports the article tab as the starting tab; later changes are reported from the
            // listener below.
            trackTabSelection(0)
            requireView().findViewById<BottomBar>(R.id.bottomBar).setOnTabSelectedListener(object : BottomBar.OnTabSelectedListener {
                override fun onTabSelected(position: Int, previousPosition: Int) {
                    // The fragment at the new position is passed first and the previous one
                    // second; if either index is out of range, only the switch is skipped, and the
                    // red point and tracking steps still run.
                    fragments.getOrNull(position)?.let { fromFragment ->
                        fragments.getOrNull(previousPosition)?.let { toFragment ->
                            addFragments(fromFragment, toFragment)
                        }
                    }
                    // Opening the personal tab while its group shows a red point clears the four
                    // message events behind it, then publishes the change.
                    if (position == 2 && redPointManager.hasRedPoint(BeautyRedPointManager.RedPointGroup.PersonalTab)) {
                        redPointManager.hideRedPoint(BeautyRedPointManager.RedPointEvent.NewComment,
                            BeautyRedPointManager.RedPointEvent.NewSystemMsg,
                            BeautyRedPointManager.RedPointEvent.NewFollowMsg,
                            BeautyRedPointManager.RedPointEvent.NewTopicInvite)
                        redPointManager.notifyRedPointChanges()
                    }
                    trackTabSelection(position)
                }

                override fun onTabUnselected(position: Int) {
                }

                override fun onTabReselected(position: Int) {
                }
            })

            // The fragment is passed twice: once as the lifecycle owner for requests and once as
            // the callback that toggles the tab tip.
            presenter = HomePresenter(
                this,
                this,
                api,
                sharePreferenceUtils,
                redPointManager)
            presenter?.loadRedPoint()
            presenter?.checkLatestVersion()
            msgBoxHelper.refreshUnreadCounts()

            // A "show_tab" argument goes through the same handler as the bus event, so only
            // "article_pgc" and "post" have an effect.
            arguments?.getString("show_tab")?.let {
                onShowTabs(it)
            }

            // The first open is recorded before shouldShowTutorial is checked in
            // showAppCommentDialog.
            appCommentTutorialUtils.recordFirstOpen()
            showAppCommentDialog()
        }
    }

    /**
     * When the tutorial is due, this logs the dialog event and subscribes to the tutorial
     * observable for the fragment's lifecycle. "app_feedback" opens feedback, "app_comment" opens
     * the app comment page, and any other string is ignored.
     */
    private fun showAppCommentDialog() {
        if (appCommentTutorialUtils.shouldShowTutorial()) {
            AnalyticsUtils.trackEvent(context, AnalyticsEvent.app_comment_dialog)
            context?.let { context ->
                appCommentTutorialUtils.createTutorialObservable(context)
                    .bindLifecycle(this)
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(object : Consumer<String> {
                        override fun accept(event: String) {
                            // Both outcomes send the same "from" parameter, so analytics can
                            // attribute them to this dialog.
                            val params = Pair("from", "app_comment_dialog")
                            if (TextUtils.equals(event, "app_feedback")) {
                                // The context is read again because the choice can arrive after
                                // the fragment has detached.
                                this@HomeFragment.context?.let {
                                    AnalyticsUtils.trackEvent(it, AnalyticsEvent.uc_feedback, params)
                                    AppRouter.openFeedback(it)
                                }
                            } else if (TextUtils.equals(event, "app_comment")) {
                                this@HomeFragment.context?.let {
                                    AnalyticsUtils.trackEvent(it, AnalyticsEvent.evaluate_us, params)
                                    ClipboardUtils.openAppComment(it)
                                }
                            }
                        }
                    })
            }
        }
    }

    /**
     * Positions outside 0..2, or a missing context, track nothing.
     */
    private fun trackTabSelection(currentType: Int) {
        context?.let {
            when (currentType) {
                0 -> AnalyticsUtils.trackEvent(it, AnalyticsEvent.article_tab)
                1 -> AnalyticsUtils.trackEvent(it, AnalyticsEvent.club_tab)
                2 -> AnalyticsUtils.trackEvent(it, AnalyticsEvent.profile_tab)
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Stored under the key that onViewStateRestored reads back.
        outState.putInt("current_bt_home_tab", requireView().findViewById<BottomBar>(R.id.bottomBar).currentItemPos)
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        runSafely {
            // A missing bundle gives 0. For example, a saved 5 becomes min(5, 2) = 2, and a saved
            // -1 becomes max(-1, 0) = 0.
            val pos = savedInstanceState?.getInt("current_bt_home_tab") ?: 0
            // keep the saved tab within the three available tabs
            val index = min(pos, 2)
            requireView().findViewById<BottomBar>(R.id.bottomBar).selectTab(max(index, 0))
        }
    }

    @Subscribe(
        tags = [Tag("event_open_home_tab")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * "article_pgc" selects tab 0 and "post" selects tab 1. The tab is set inside the Runnable
     * handed to navigateTo, and other types, or a host that is not BeautyTouchMainActivity, do
     * nothing.
     */
    fun onShowTabs(type: String) {
        if (type == "article_pgc") {
            (activity as? BeautyTouchMainActivity)?.navigateTo(HomeFragment::class.java, false, Runnable {
                requireView().findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(0)
            })
        } else if (type == "post") {
            (activity as? BeautyTouchMainActivity)?.navigateTo(HomeFragment::class.java, false, Runnable {
                requireView().findViewById<BottomBar>(R.id.bottomBar).setCurrentItem(1)
            })
        }
    }

    @Subscribe(
        tags = [Tag("event_red_point_change")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Only events for the PersonalTab group reach the tip, so the tip follows that group's
     * visibility.
     */
    fun onMsgRedPointStatusChange(event: RedPointChange) {
        if (BeautyRedPointManager.RedPointGroup.PersonalTab.name == event.name) {
            onSuccess(event.isVisible)
        }
    }

    @Subscribe(
        tags = [Tag("event_msg_box_change")],
        thread = EventThread.MAIN_THREAD
    )
    /**
     * Message-box types map to the presenter's show methods; unknown types are ignored.
     */
    fun onMsgBoxStatusChange(event: RedPointType) {
        when (event.type) {
            "comments" -> {
                presenter?.showCommentRedPoint()
            }
            "fans" -> {
                presenter?.showFollowRedPoint()
            }
            "system_messages" -> {
                presenter?.showSystemRedPoint()
            }
        }
    }

    /**
     * The backdrop follows the popup's visibility. A click hides it and tells ForumFragment to
     * hide its popup, and the click listener is set again on every event.
     */
    @Subscribe(tags = [Tag("event_show_forum_kind_pop")], thread = EventThread.MAIN_THREAD)
    fun showForumKindPop(event: ShowForumKindPopEvent) {
        requireView().findViewById<View>(R.id.bottomBarBg).visibleIf { event.isShow }
        requireView().findViewById<View>(R.id.bottomBarBg).onThrottledClicked {
            requireView().findViewById<View>(R.id.bottomBarBg).visibleIf { false }
            findFragment(ForumFragment::class.java)?.handleVisibility(false)
        }
    }

    /**
     * Empty here; resetRedPoint in the presenter still calls it.
     */
    override fun onFailure(visible: Boolean) {

    }

    override fun onSuccess(visible: Boolean) {
        // index 2 is the personal tab
        setTabTipVisible(visible, 2)
    }

    /**
     * Positions at or past tabCount return early, so a bar with fewer than three items ignores
     * index 2; exceptions from the item are logged, not thrown.
     */
    private fun setTabTipVisible(visible: Boolean, index: Int) {
        val bottomBar = requireView().findViewById<BottomBar>(R.id.bottomBar)
        if (index >= bottomBar.tabCount) {
            return
        }
        try {
            bottomBar.getItem(index)?.setTipVisible(visible)
        } catch (e: Exception) {
            LogUtils.logError(e)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

}
