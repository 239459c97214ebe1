/*
 * Renders the user profile tab: a header with name and avatar, four relation counters, and a
 * column of cells that open child fragments, router targets, share and feedback. Injection happens
 * in onCreate, bus registration in onViewCreated, and initViews runs from onActivityCreated, so
 * views and injected fields both exist before anything is bound. initViews sets cell visibility,
 * binds cached user data, fetches the unread count and, when logged in, queues a server refresh
 * that rebinds on success. Afterwards, RxBus handlers patch single widgets, and counter changes
 * are written back through userHelper.saveUser so the cached user matches the screen.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.RedPointUnread
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.CellView
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.ui.CollectArticleEvent
import com.zenmeza.common.ui.CollectForumEvent
import com.zenmeza.common.ui.CreateForumPostEvent
import com.zenmeza.common.ui.login.UserLoginState
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.AppRouter
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.base.BaseFragment
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.ClipboardUtils
import com.zenmeza.framework.utils.LogUtils
import javax.inject.Inject
import unnamed.AppConfig
import com.hwangjr.rxbus.RxBus
import unnamed.PassWordEvent
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class UserFragment : BaseFragment() {

    companion object {
        fun newInstance(): UserFragment {
            return UserFragment()
        }
    }

    /**
     * Injected in onCreate, so any use before that point throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userHelper: UserHelper
    @Inject
    lateinit var api: Api

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated, because initViews reads userHelper and api right
        // away.
        AppContext.getAppComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_user, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration spans onViewCreated to onDestroyView, the window in which requireView() in
        // the handlers below has a view to return.
        RxBus.get().register(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initViews()
    }

    private fun initViews() {
        // Captured once and used by the click lambdas for analytics and routing; with no attached
        // context, no listeners are set.
        val context = context ?: return
        // Visibility is set first, and bindUserInfo then applies login-based visibility to
        // cellAboutApp and cellSet.
        bindCellPredicates()
        bindUserInfo()
        loadUnreadMessageCount()
        // The refresh is queued only for a logged-in user; a logged-out user sees the placeholder
        // set by bindUserInfo.
        if (userHelper.isLoggedIn) {
            showUserEditor()
        }

        requireView().findViewById<LinearLayout>(R.id.userHeader).setOnThrottledClickListener {
            if (userHelper.isLoggedIn) {
                UiUtils.startChildFragment(this, UserInfoFragment.newInstance())
            } else {
                // The callback is empty, so a successful login does not open UserInfoFragment; the
                // header is refreshed by onUserLogin instead.
                ensureLoginForFragment {
                }
            }
        }

        requireView().findViewById<UserRelationView>(R.id.urvIdols).setOnThrottledClickListener {
            ensureLoginForFragment {
                // Even after the login check, a null userId makes the click do nothing rather than
                // open a list for no user.
                userHelper.userId?.let { userId ->
                    UiUtils.startChildFragment(this, FollowListFragment.newInstance(userId, false))
                }
            }
        }

        // Same as urvIdols, but the true flag asks FollowListFragment for the fans list.
        requireView().findViewById<UserRelationView>(R.id.urvFans).setOnThrottledClickListener {
            ensureLoginForFragment {
                userHelper.userId?.let { userId ->
                    UiUtils.startChildFragment(this, FollowListFragment.newInstance(userId, true))
                }
            }
        }

        requireView().findViewById<UserRelationView>(R.id.urvCollect).setOnThrottledClickListener {
            ensureLoginForFragment {
                AnalyticsUtils.logEvent(context, AnalyticsEvent.profile_collect)
                UiUtils.startChildFragment(this, UserCollectFragment.newInstance())
            }
        }

        requireView().findViewById<UserRelationView>(R.id.urvForum).setOnThrottledClickListener {
            ensureLoginForFragment {
                AnalyticsUtils.logEvent(context, AnalyticsEvent.profile_topic)
                UiUtils.startChildFragment(this, UserForumFragment.newInstance())
            }
        }

        requireView().findViewById<CellView>(R.id.cellMsg).setOnThrottledClickListener {
            AnalyticsUtils.logEvent(context, AnalyticsEvent.msg_box_click)
            UiUtils.startChildFragment(this, MsgBoxFragment.newInstance())
        }

        requireView().findViewById<CellView>(R.id.cellPsychologyTest).setOnThrottledClickListener {
            AnalyticsUtils.logEvent(context, AnalyticsEvent.psychologicals_click)
            UiUtils.startChildFragment(this, TagArticleFragment.newInstance("psychologicals"))
        }

        // These five cells call AppRouter methods as named; bindCellPredicates hides all of them
        // when AppConfig.isFeatureEnabled is true.
        requireView().findViewById<CellView>(R.id.cellDurationChart).setOnThrottledClickListener { AppRouter.onStartup(context) }
        requireView().findViewById<CellView>(R.id.cellMensesInterChart).setOnThrottledClickListener { AppRouter.onResume(context) }
        requireView().findViewById<CellView>(R.id.cellPeriodSetting).setOnThrottledClickListener { AppRouter.onPause(context) }
        requireView().findViewById<CellView>(R.id.cellPeriodRemind).setOnThrottledClickListener { AppRouter.onStop(context) }
        requireView().findViewById<CellView>(R.id.cellPswLock).setOnThrottledClickListener { AppRouter.onDestroy(context) }
        requireView().findViewById<CellView>(R.id.cellFeedback).setOnThrottledClickListener {
            AnalyticsUtils.logEvent(context, AnalyticsEvent.uc_feedback)
            AppRouter.openFeedback(context)
        }
        requireView().findViewById<CellView>(R.id.cellShare).setOnThrottledClickListener {
            if (AppConfig.isFeatureEnabled) {
            }
            // The cast assumes the host activity is a BaseActivity; any other host throws
            // ClassCastException on tap.
            SharePop.create(context as BaseActivity, null,
                    "https://api.sample-host.example/api/v1/download_page",
                    "user",
                    SharePop.ShareContentType.Link)
                    .show()
        }
        requireView().findViewById<CellView>(R.id.cellEvaluateUs).setOnThrottledClickListener {
            ClipboardUtils.openAppStore(context)
        }
        requireView().findViewById<CellView>(R.id.cellSet).setOnThrottledClickListener {
            ensureLoginForFragment {
                UiUtils.startChildFragment(this, SettingFragment.newInstance())
            }
        }
        requireView().findViewById<CellView>(R.id.cellAboutApp).setOnThrottledClickListener { AppRouter.openUserPage(context) }
    }

    /**
     * A missing data payload maps to -1, and the cell is then left untouched. For example, a count
     * of 3 sets the text from ResourceHelper.intToString(3) and shows it; 0 is also shown, unlike
     * in onMsgUnRead.
     */
    private fun loadUnreadMessageCount() {
        api.totalUnreadMessageCount()
                .bindLifecycle(this)
                .subscribeQuietly({ result ->
                    val count = result.data.data?.count ?: -1
                    if (count >= 0) {
                        requireView().findViewById<CellView>(R.id.cellMsg).setContentText(ResourceHelper.intToString(count))
                        requireView().findViewById<CellView>(R.id.cellMsg).setContentTextVisible(true)
                    }
                })
    }

    /**
     * Each cell is hidden when AppConfig.isFeatureEnabled returns true, so the share, app store,
     * lock and period cells all appear or disappear together.
     */
    private fun bindCellPredicates() {
        requireView().findViewById<CellView>(R.id.cellEvaluateUs).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellPswLock).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellPeriodRemind).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellPeriodSetting).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellMensesInterChart).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellDurationChart).setGoneIf { AppConfig.isFeatureEnabled }
        requireView().findViewById<CellView>(R.id.cellShare).setGoneIf { AppConfig.isFeatureEnabled }
    }

    /**
     * Rebinds the whole header from userHelper and is called from initViews, after a server
     * refresh, and on login, so it must stay idempotent.
     */
    private fun bindUserInfo() {
        val context = context ?: return
        if (userHelper.isLoggedIn) {
            requireView().findViewById<TextView>(R.id.tvName).text = userHelper.user?.name
            // The avatar is loaded at a 70 dp target size, the same size that onUserAvatarChange
            // uses.
            requireView().findViewById<SimpleDraweeView>(R.id.ivHead).loadImageInDp(userHelper.user?.avatar, 70)
            requireView().findViewById<UserRelationView>(R.id.urvIdols).setTvCount(userHelper.idolsCount)
            requireView().findViewById<UserRelationView>(R.id.urvFans).setTvCount(userHelper.fansCount)
            requireView().findViewById<UserRelationView>(R.id.urvCollect).setTvCount(userHelper.collectsCount)
            requireView().findViewById<UserRelationView>(R.id.urvForum).setTvCount(userHelper.postsCount)
        } else {
            // Logged-out users see the no_login string and an icon on each relation view in place
            // of counts.
            requireView().findViewById<TextView>(R.id.tvName).text = context.getText(R.string.no_login)
            requireView().findViewById<UserRelationView>(R.id.urvIdols).setIvIconVisible(true)
            requireView().findViewById<UserRelationView>(R.id.urvFans).setIvIconVisible(true)
            requireView().findViewById<UserRelationView>(R.id.urvCollect).setIvIconVisible(true)
            requireView().findViewById<UserRelationView>(R.id.urvForum).setIvIconVisible(true)
        }
        // cellAboutApp and cellSet are mutually exclusive: logged in shows settings, logged out
        // shows the about cell.
        requireView().findViewById<CellView>(R.id.cellAboutApp).setGoneIf { userHelper.isLoggedIn }
        requireView().findViewById<CellView>(R.id.cellSet).setVisibleIf { userHelper.isLoggedIn }
        // The lock cell shows the close text when AppRouter.onStartup(context) returns true, and
        // the open text otherwise; passWord later updates the same text from events.
        requireView().findViewById<CellView>(R.id.cellPswLock).setContentText(
                ResourceHelper.getString2(if (AppRouter.onStartup(context)) R.string.psw_lock_close else R.string.psw_lock_open)
        )
    }

    private fun showUserEditor() {
        val context = context ?: return
        // The work runs through userHelper's queue under a fixed key, and the lambda receives an
        // editor used to store the fetched user.
        userHelper.enqueueRequest("userfragment_update_user") { userEditor ->
            api.getUser()
                    .bindLifecycle(this)
                    .subscribeQuietly({ result ->
                        result.data.data?.let { userEditor.updateUser(it) }
                        // Rebinds after every successful response, even when data is null, so the
                        // header always reflects the current cache.
                        bindUserInfo()
                    }, { error ->
                        context.showToastMessage(error.errorMessage)
                        // On failure the error message is shown as a toast and the editor is
                        // finished so the queued request ends.
                        userEditor.finish()
                    })
        }
    }

    override fun onDestroyView() {
        // Unregistered before super so no bus event reaches a handler after the view is gone.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    @Subscribe(tags = [Tag(value = "event_user_name_change")], thread = EventThread.MAIN_THREAD)
    fun onUserNameChange(name: String) {
        requireView().findViewById<TextView>(R.id.tvName).text = name
    }

    @Subscribe(tags = [Tag(value = "event_user_avatar_change")], thread = EventThread.MAIN_THREAD)
    fun onUserAvatarChange(path: String) {
        // The path argument is ignored; the image is reloaded from the cached user's avatar.
        requireView().findViewById<SimpleDraweeView>(R.id.ivHead).loadImageInDp(userHelper.user?.avatar, 70)
    }

    /**
     * Adjusts the follow count locally rather than refetching. For example, idolsCount 0 with an
     * unfollow gives -1, which is clamped to 0.
     */
    @Subscribe(tags = [Tag(value = "event_user_follow_change")], thread = EventThread.MAIN_THREAD)
    fun onUserFollowChange(followBean: UserStats) {
        val user = userHelper.user
        var count = userHelper.idolsCount

        if (followBean.currentUserFollowIt) {
            count += 1
        } else {
            count -= 1
            if (count < 0) {
                count = 0
            }
        }
        requireView().findViewById<UserRelationView>(R.id.urvIdols).setTvCount(count)
        // The UI count is always updated, but the cache is saved only when a user object exists.
        user?.let {
            it.idolsCount = count
            userHelper.saveUser(it)
        }
    }

    @Subscribe(tags = [Tag(value = "event_user_login")], thread = EventThread.MAIN_THREAD)
    fun onUserLogin(result: UserLoginState) {
        bindUserInfo()
    }

    @Subscribe(tags = [Tag(value = "event_msg_unread_change")], thread = EventThread.MAIN_THREAD)
    fun onMsgUnRead(event: RedPointUnread) {
        // Only PersonalTab red-point events touch the message cell; other groups are ignored.
        if (BeautyRedPointManager.RedPointGroup.PersonalTab.name == event.getName()) {
            requireView().findViewById<CellView>(R.id.cellMsg).run {
                setContentText(ResourceHelper.intToString(event.getCount()))
                // Zero hides the text here, while loadUnreadMessageCount shows any non-negative
                // count.
                setContentTextVisible(event.getCount() > 0)
            }
        }
    }

    @Subscribe(tags = [Tag(value = "event_password")], thread = EventThread.MAIN_THREAD)
    fun passWord(event: PassWordEvent) {
        requireView().findViewById<CellView>(R.id.cellPswLock).setContentText(
                ResourceHelper.getString2(if (event.isOpenPassWord()) R.string.psw_lock_close else R.string.psw_lock_open)
        )
    }

    /**
     * The two onForumPostCollect overloads differ only in parameter type, which is how article and
     * forum collect events reach the same counter.
     */
    @Subscribe
    fun onForumPostCollect(collectForumEvent: CollectForumEvent) {
        updateCollectCount(collectForumEvent.isCollect)
    }

    /**
     * Increments or decrements the cached collect count, never going below zero. For example, 2
     * with an uncollect gives 1, and 0 with an uncollect stays 0. The count is then persisted and
     * shown.
     */
    private fun updateCollectCount(isCollected: Boolean) {
        var collectCount = userHelper.collectsCount
        if (isCollected) {
            collectCount += 1
        } else {
            collectCount = (collectCount - 1).coerceAtLeast(0)
        }
        userHelper.user?.let {
            it.collectsCount = collectCount
            userHelper.saveUser(it)
        }
        requireView().findViewById<UserRelationView>(R.id.urvCollect).setTvCount(collectCount)
    }

    @Subscribe
    fun onForumPostCollect(event: CollectArticleEvent) {
        updateCollectCount(event.isCollect)
    }

    @Subscribe
    fun onCreatePost(event: CreateForumPostEvent) {
        LogUtils.d("receive create forum event")
        // Only events whose isUploaded is false raise the post count by one; uploaded ones leave
        // the count as it is.
        if (!event.isUploaded) {
            val postCount = userHelper.postsCount + 1
            userHelper.user?.let {
                it.postsCount = postCount
                userHelper.saveUser(it)
            }
            requireView().findViewById<UserRelationView>(R.id.urvForum).setTvCount(postCount)
        }
    }
}
