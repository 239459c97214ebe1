/*
 * Defines the contract for the app's shared dependency graph. It exposes the Application, one
 * inject overload for each fragment, view or service whose fields are filled from the graph, and
 * getters for shared objects such as Gson, the Retrofit API interfaces, caches, preference stores,
 * the red-point manager and the deep-link router. Code reaches an implementation through
 * AppContext.appComponent, so call sites depend only on this interface. The interface keeps no
 * state; the implementing class decides whether a getter returns one shared instance or a new one
 * each time.
 */
package com.zenmeza.framework

import android.app.Application
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.RecommendApi
import com.zenmeza.beautytouch.data.helper.MessageHelper
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.services.ForumPostSyncService
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment3
import com.zenmeza.beautytouch.ui.article.ArticleFragment
import com.zenmeza.beautytouch.ui.article.ArticleListFragment
import com.zenmeza.beautytouch.ui.article.ArticleListFragment2
import com.zenmeza.beautytouch.ui.article.ArticleListFragment3
import com.zenmeza.beautytouch.ui.article.ArticleVideoFragment
import com.zenmeza.beautytouch.ui.article.CommentReplyFragment
import com.zenmeza.beautytouch.ui.article.RecommendFragment
import com.zenmeza.beautytouch.ui.forum.CommentRelatedPostsFragment
import com.zenmeza.beautytouch.ui.forum.CreateForumFragment
import com.zenmeza.beautytouch.ui.forum.ForumFragment
import com.zenmeza.beautytouch.ui.forum.ForumHeaderView
import com.zenmeza.beautytouch.ui.forum.ForumHomeFragment
import com.zenmeza.beautytouch.ui.forum.ForumItemView
import com.zenmeza.beautytouch.ui.forum.ForumListFragment2
import com.zenmeza.beautytouch.ui.forum.ForumPostsFragment
import com.zenmeza.beautytouch.ui.forum.ForumTagFragment
import com.zenmeza.beautytouch.ui.forum.IdolPostListFragment
import com.zenmeza.beautytouch.ui.forum.NewForumTipView
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.ui.forum.PostHotCommentFragment
import com.zenmeza.beautytouch.ui.forum.SelectForumKindFragment
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter
import com.zenmeza.beautytouch.ui.user.CollectForumFragment
import com.zenmeza.beautytouch.ui.user.FollowListFragment
import com.zenmeza.beautytouch.ui.user.FollowMsgFragment
import com.zenmeza.beautytouch.ui.user.ForumFilterFragment
import com.zenmeza.beautytouch.ui.user.MessageListFragment
import com.zenmeza.beautytouch.ui.user.MsgBoxFragment
import com.zenmeza.beautytouch.ui.user.SetNameFragment
import com.zenmeza.beautytouch.ui.user.SystemMsgListFragment
import com.zenmeza.beautytouch.ui.user.TopicInviteMsgFragment
import com.zenmeza.beautytouch.ui.user.UserForumFragment
import com.zenmeza.beautytouch.ui.user.UserFragment
import com.zenmeza.beautytouch.ui.user.UserInfoFragment
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment
import com.zenmeza.beautytouch.ui.videoview.BeautyTouchVideoView
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.ui.widget.FlowRadioGroup
import com.zenmeza.beautytouch.widget.AnonymousSwitchButton
import com.zenmeza.beautytouch.widget.FollowView
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.ui.login.LoginApi
import com.zenmeza.framework.utils.FrameworkUtils

interface AppComponent {
    val application: Application
    /**
     * Overloads are chosen at compile time from the argument's declared type. A class that has no
     * overload and no listed supertype cannot be passed here at all, so a new class that needs
     * injected fields needs its own line.
     */
    fun inject(target: ArticleDetailFragment)
    fun inject(target: ForumHeaderView)
    fun inject(target: ForumItemView)
    fun inject(target: NewForumTipView)
    fun inject(target: ForumTagFragment)
    fun inject(target: OtherUserFragment)
    fun inject(target: ForumPostsFragment)
    fun inject(target: CreateForumFragment)
    fun inject(target: CommentReplyFragment)
    fun inject(target: ArticleDetailFragment2)
    fun inject(target: ArticleDetailFragment3)
    fun inject(target: PostHotCommentFragment)
    fun inject(target: ArticleListFragment)
    fun inject(target: ArticleListFragment2)
    fun inject(target: ArticleListFragment3)
    fun inject(target: TopicDetailFragment)
    fun inject(target: IdolPostListFragment)
    fun inject(target: ForumHomeFragment)
    fun inject(target: ForumPostSyncService)
    fun inject(target: RecommendFragment)
    fun inject(target: ArticleFragment)
    fun inject(target: ArticleVideoFragment)
    fun inject(target: ForumListFragment2)
    fun inject(target: CommentRelatedPostsFragment)
    fun inject(target: ForumFragment)
    fun inject(target: FollowListFragment)
    fun inject(target: UserFragment)
    fun inject(target: UserForumFragment)
    fun inject(target: MessageListFragment)
    fun inject(target: UserInfoFragment)
    fun inject(target: SelectForumKindFragment)
    fun inject(target: SetNameFragment)
    fun inject(target: CollectForumFragment)
    fun inject(target: FollowMsgFragment)
    fun inject(target: ForumFilterFragment)
    fun inject(target: TopicInviteMsgFragment)
    fun inject(target: SystemMsgListFragment)
    fun inject(target: MsgBoxFragment)
    fun inject(target: BeautyTouchVideoView)
    fun inject(target: CommentInputView)
    fun inject(target: FlowRadioGroup)
    fun inject(target: AnonymousSwitchButton)
    fun inject(target: FollowView)
    fun inject(target: UserInterestFragment)
    /**
     * Also exposed as gson() below. Kotlin reads this property as gson and Java reads it as
     * getGson(), while the function is gson() in both.
     */
    val gson: Gson
    /**
     * dataHelper, userHelper, userManager and userSession all have type UserHelper, and nothing in
     * the interface says they return the same object.
     */
    val dataHelper: UserHelper
    /**
     * Declared apart from getPrefsCache, whose SharedPrefsCache always writes to its own
     * app_persistence_data file.
     */
    fun getSharedPreferences(): SharedPreferences
    fun getLoginApi(): LoginApi
    /**
     * Returns a Retrofit interface. NetworkModule shows how such interfaces are created from a
     * Retrofit that is built on an intercepted OkHttp client.
     */
    fun getApi(): Api
    fun getRecommendApi(): RecommendApi
    val forumApi: ForumApi
    fun getDataCache(): CacheManager
    fun getUtils(): FrameworkUtils
    val redPointManager: BeautyRedPointManager
    fun getBeautyDataHelper(): MessageHelper
    /**
     * AppModule.provideNavigator builds a new DeepLinkRouterImpl on each call.
     */
    fun getNavigator(): DeepLinkRouter

    fun getPrefsCache(): SharedPrefsCache

    /**
     * Other names callers use for the getters above.
     */
    val userHelper: UserHelper
    val userManager: UserHelper
    val userSession: UserHelper
    /**
     * The property userSession and the function userSession() can coexist because the property
     * compiles to getUserSession() on the JVM, so the names do not clash.
     */
    fun userSession(): UserHelper
    /**
     * Same FrameworkUtils type as getUtils(); Java callers see it as getFrameworkUtils().
     */
    val frameworkUtils: FrameworkUtils
    fun gson(): Gson
}
