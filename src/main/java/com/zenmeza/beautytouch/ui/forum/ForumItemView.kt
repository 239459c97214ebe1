/*
 * Renders one forum post as a header, content and footer, in either a list form or a detail form.
 * The init block injects the helpers, inflates the layout and reads the initial showUserInfo flag.
 * initView then sets which header and body views show, and setPost fills them and attaches click
 * handlers for that post. setPost branches on the detailMode and showUserInfo fields, so initView
 * should run before it for the post to appear in the intended form.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.utils.DateFormatter
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setGoneIfAll
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.common.widget.share.SharePop
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_forum_item_view.view.*
import com.hwangjr.rxbus.RxBus

class ForumItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(
    context,
    attrs,
    defStyleAttr
) {

    @Inject
    lateinit var userHelper: UserHelper

    @Inject
    lateinit var forumApi: ForumApi

    /**
     * Defaults to list form; only initView changes it, and setPost branches on it.
     */
    private var detailMode = false
    /**
     * Starts from the layout attribute read in init and is overwritten by initView.
     */
    private var showUserInfo = true
    init {
        // Injection runs first, so userHelper and forumApi are set before any setPost call reads
        // them.
        AppContext.component().inject(this)
        View.inflate(context, R.layout.layout_forum_item_view, this)
        val ta = context.obtainStyledAttributes(attrs, R.styleable.ForumItemView, defStyleAttr, 0)
        // Index 0 is the first attribute of the ForumItemView styleable; the default of true keeps
        // user info visible when the attribute is absent.
        showUserInfo = ta.getBoolean(0, true)
        ta.recycle()
    }

    fun initView(showUserInfo: Boolean, detailMode: Boolean) {
        this.detailMode = detailMode
        this.showUserInfo = showUserInfo
        // The two groups are complementary. When showUserInfo is true, the avatar, name/time block
        // and menu show and the line, time label and red point hide; when it is false, the
        // reverse.
        arrayOf(ivHeaderAvatar, layoutNameTime, ivMoreOption)
            .setGoneIfAll { !showUserInfo }
        arrayOf(line, tvTimeLabel, ivRedPoint)
            .setGoneIfAll { showUserInfo }
        if (detailMode) {
            forumDetailLayout.visibility = View.VISIBLE
            ivForumImages.visibility = View.GONE
        } else {
            forumDetailLayout.visibility = View.GONE
            ivForumImages.visibility = View.VISIBLE
        }
        // This runs after the group toggle above, so the menu stays hidden in detail mode even
        // when user info is shown.
        if (detailMode) {
            ivMoreOption.visibility = View.GONE
        }
    }

    fun setPost(item: ForumPost, showContent: Boolean, userStats: UserStats?) {
        // Head
        if (showUserInfo) {
            item.user?.avatar?.let {
                ivHeaderAvatar.loadImageInDp(it, 34)
            }
            tvName.text = item.user?.name
            tvTime.text = DateFormatter.getRelativeTime(item.createdAt)
        } else {
            tvTimeLabel.text = item.formatCreatedAt
            // This branch only runs when showUserInfo is false, so the label hides exactly when
            // isShowCreateTime is false.
            tvTimeLabel.setGoneIf { !item.isShowCreateTime || showUserInfo }
        }

        // Footer
        tvShare.text = item.shareTimes.toString()
        tvZanCount.text = item.likesCount.toString()
        tvCommentCount.text = item.commentsCount.toString()
        tvZanCount.isSelected = item.isLiked

        // Anonymous posts show a toast instead of opening a profile; a non-anonymous post with a
        // null user does nothing.
        val openForumUserCenter = {
            if (!item.isAnonymous) {
                item.user?.let { user ->
                    Navigator.openUserProfile(context, user)
                }
            } else {
                context.showToast(R.string.click_anonymous_user)
            }
        }
        ivHeaderAvatar.setOnThrottledClickListener {
            openForumUserCenter()
        }

        tvName.setOnThrottledClickListener {
            openForumUserCenter()
        }
        tvShare.setOnThrottledClickListener {
            AnalyticsUtils.track(context, AnalyticsEvent.forum_share)
            // The popup opens only when a share URL exists; the context is cast to BaseActivity
            // for both the popup and the lifecycle binding below.
            item.sharePageUrl?.let {
                SharePop.create(
                    context as BaseActivity,
                    null,
                    it,
                    if (detailMode) "forum_detail" else "forum_list",
                    SharePop.ShareContentType.Link
                ).show()
            }
            // The share call to forumApi needs both text and kind, and its result is ignored.
            item.text?.let { text ->
                Analytics.instance.log("share", text, "topic")
                item.kind?.let { kind ->
                    forumApi.forumShare(text, kind).bindLifecycle(context as BaseActivity).subscribeQuietly({ })
                }
            }
        }
        tvZanCount.setOnThrottledClickListener {
            AnalyticsUtils.track(context, AnalyticsEvent.forum_zan)
            item.toggleLike(tvPlusOne, tvZanCount)
        }
        // In detail mode, forumDetailLayout shows the post body, and tapping the comment count
        // posts the item on RxBus instead of navigating.
        if (detailMode) {
            tvContent.visibility = View.GONE
            ivForumImages.visibility = View.GONE
            forumDetailLayout.visibility = View.VISIBLE
            tvCommentCount.setOnThrottledClickListener {
                RxBus.get().post("event_forum_detail_comment_click", item)
            }
            forumDetailLayout.setPost(item)
            // The follow view is set up only for someone else's non-anonymous post, from userStats
            // when it is given and otherwise from the post's user id. For example, if userStats is
            // null and the user id equals userHelper.userId, nothing is initialised.
            if (userStats != null) {
                if (userStats.id != userHelper.userId && !item.isAnonymous) {
                    followView.initData(userStats)
                }
            } else if (item.user?.id != null) {
                if (item.user?.id != userHelper.userId && !item.isAnonymous) {
                    followView.initData(userId = item.user!!.id!!)
                }
            }
        } else {
            bindTopicText(item, tvContent, showContent)
            tvContent.setOnThrottledClickListener {
                item.text?.let { text ->
                    Navigator.openPostDetail(context, text, item)
                }
            }
            val fullImages = ArrayList<String>()
            val thumbImages = ArrayList<String>()
            // A photo missing either URL is skipped, so the two lists stay index-aligned. For
            // example, three photos where one lacks thumbUrl give two entries in each list.
            item.photos.forEach { image ->
                if (image.url != null && image.thumbUrl != null) {
                    fullImages.add(image.url!!)
                    thumbImages.add(image.thumbUrl!!)
                }
            }
            ivForumImages.loadImages(fullImages, thumbImages)
            // This checks item.photos rather than the filtered lists, so the grid stays visible
            // even if every photo was skipped.
            ivForumImages.setGoneIf { item.photos.isEmpty() }
            // In list mode, tapping anywhere on the item opens the detail like the content text
            // does, and also logs analytics.
            setOnThrottledClickListener {
                item.text?.let { text ->
                    AnalyticsUtils.track(context, AnalyticsEvent.topic_item)
                    Navigator.openPostDetail(context, text, item)
                    Analytics.instance.log("click", text, "topic")
                }
            }
        }

        // Set in both modes; in detail mode initView has already hidden this button.
        ivMoreOption.setOnThrottledClickListener(item::showTopicMenu)
    }
}
