/*
 * Extension functions and helpers for forum post and comment actions triggered from views: liking,
 * deleting, reporting, the post overflow menu, and building styled post text. The action functions
 * call forumApi and report results with toasts, or post RxBus events ("event_delete_comment",
 * "event_user_delete_forum_post") for other screens to react to. Most actions run inside
 * ensureLogin; deleteComment does not. Both report flows use showReportReasonDialog, which passes
 * the chosen reason string to a callback. buildTopicText builds a plain string first, then places
 * an icon span over a leading placeholder and a clickable span over the tag.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.bindUntilDestroy
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.navigator.Navigator
import com.zenmeza.beautytouch.ui.widget.IconTextButton
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.createAlertBuilder
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showToast
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.MenuPopupWindow
import com.zenmeza.common.data.model.CommentBlockRequest
import com.zenmeza.common.data.model.PostBlockRequest
import com.zenmeza.common.ui.login.ensureLogin
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.framework.utils.DialogUtils
import com.zenmeza.period.analytics.Analytics
import unnamed.CenteredImageSpan
import com.hwangjr.rxbus.RxBus
import unnamed.ParentClickLinkMovementMethod

/**
 * Returns the parent comment author's name as a mention span in colorCommentUserName, followed by
 * this comment's content. Returns null when there is no parent author name or no content.
 */
internal fun Comment.buildCommentAuthorText(): SpannableStringBuilder? {
    val parentUserName = parent?.user?.name
    val content = this.content
    return if (parentUserName != null && content != null) {
        UiUtils.createMentionSpan(
            parentUserName, ContextCompat.getColor(
                AppContext.app, R.color.colorCommentUserName
            )
        ).append(this.content)
    } else null
}

/**
 * The post's text field serves as its id, and the function does nothing when it is null. isLiked,
 * likesCount and the button are updated before the request is sent, so the UI changes immediately.
 */
fun ForumPost.toggleLike(anchor: View, zan: IconTextButton) {
    val context = anchor.context
    context.ensureLogin {
        val forumId = this.text ?: return@ensureLogin
        isLiked = !isLiked
        zan.isSelected = isLiked
        // Unliking a post with likesCount 0 gives -1, which the next line clamps to 0.
        val count = if (isLiked) likesCount + 1 else likesCount - 1
        likesCount = Math.max(count, 0)
        zan.text = likesCount.toString()

        // The fade-out animation on the anchor runs only when liking. Request failures are shown
        // as a toast.
        if (!isLiked) {
            AppContext.component.forumApi.unLikePost(forumId)
                .bindUntilDestroy(anchor.context)
                .subscribeQuietly(success = {},
                                  onError = { anchor.context.showToastMessage(it.errorMessage) })
        } else {
            UiUtils.animateFadeOut(anchor)
            AppContext.component.forumApi.likePost(forumId)
                .bindUntilDestroy(anchor.context)
                .subscribeQuietly(success = {},
                                  onError = { anchor.context.showToastMessage(it.errorMessage) })
        }
        // Logged after the flip, so the event names the new state.
        Analytics.logEvent(if (isLiked) "like" else "disLike",
                           forumId, "topic")
    }
}

/**
 * The analytics event is logged before the confirmation, so it is recorded even if the user
 * cancels. On success, the comment id is posted on the bus for listeners to remove it.
 */
internal fun Comment.deleteComment(context: Context) {
    AnalyticsUtils.logEvent(context, AnalyticsEvent.topic_comm_del)
    DialogUtils.showConfirmDialog(context, R.string.dialog_tip_of_delete_comment_msg) {
        AppContext.component.forumApi.destroyComment(id)
            .subscribeWithDialog(context = context, success = {
                RxBus.get().post("event_delete_comment", id)
            },
                                 onError = { context.showToastMessage(it.errorMessage) })
    }
}

/**
 * Requires login, then builds the report request from this comment's id and the reason picked in
 * the dialog.
 */
internal fun Comment.reportComment(context: Context) {
    context.ensureLogin {
        AnalyticsUtils.logEvent(context, AnalyticsEvent.topic_comm_report)
        showReportReasonDialog(context) { reason ->
            AppContext.component.forumApi.makeCommentReport(CommentBlockRequest.create(id, reason))
                .subscribeWithDialog(context = context, success = {
                    context.showToast(R.string.topic_report_success)
                }, onError = {
                    context.showToastMessage(it.errorMessage)
                })
        }
    }
}

/**
 * Uses text as the post id. On success it sets isReported, so showTopicMenu later shows the
 * "already reported" label and blocks a second report.
 */
internal fun ForumPost.reportTopic(context: Context) {
    context.ensureLogin {
        val forumId = this.text ?: return@ensureLogin
        showReportReasonDialog(context) { reason ->
            AppContext.component.forumApi.reportForumPost(PostBlockRequest.create(forumId, reason))
                .bindUntilDestroy(context)
                .subscribeQuietly(success = {
                    isReported = true
                    context.showToast(R.string.topic_report_success)
                }, onError = {
                    context.showToastMessage(it.errorMessage)
                })
        }
    }
}

/**
 * All five reason views share one listener. The reason is the tapped TextView's tag, and the
 * dialog closes on any tap.
 */
fun showReportReasonDialog(context: Context, callback: (reason: String) -> Unit) {
    val reportDialog = LayoutInflater.from(context)
        .inflate(R.layout.dialog_report_layout, null, false)
    val dialog = context.createAlertBuilder().setView(reportDialog).create()
    val clickListener = View.OnClickListener { v ->
        if (v is TextView) {
            // Only TextView rows produce a callback. Other views just dismiss the dialog.
            callback(v.tag.toString())
        }
        dialog.dismiss()
    }
    reportDialog.findViewById<View>(R.id.tvReportReason1).setOnClickListener(clickListener)
    reportDialog.findViewById<View>(R.id.tvReportReason2).setOnClickListener(clickListener)
    reportDialog.findViewById<View>(R.id.tvReportReason3).setOnClickListener(clickListener)
    reportDialog.findViewById<View>(R.id.tvReportReason4).setOnClickListener(clickListener)
    reportDialog.findViewById<View>(R.id.tvReportReason5).setOnClickListener(clickListener)
    // A transparent window lets the inflated layout's own background shape show.
    dialog.window?.setBackgroundDrawableResource(R.color.transparent)
    dialog.show()
}

/**
 * Author-only items are added first. The report item is added only when the current user is not
 * the author.
 */
fun ForumPost.showTopicMenu(anchor: View) {
    val context = anchor.context
    val menu = MenuPopupWindow()
    addTopicMenuItems(menu, context)
    if (AppContext.component.userSession.userId != user?.id) {
        menu.addItem(
            if (isReported) ResourceHelper.getString2(R.string.has_reported) else ResourceHelper.getString2(R.string.action_topic_report)) {
            if (isReported) {
                context.showToast(R.string.has_reported_forum)
                return@addItem
            }
            reportTopic(context)
        }
    }
    // The 10dp vertical offset is converted to pixels for the popup.
    menu.show(anchor, context.dpToPx(10f).toInt())
}

/**
 * Adds nothing if the post id is null or the author id is null or blank. The delete item appears
 * only for the post's author and asks for confirmation first.
 */
fun ForumPost.addTopicMenuItems(menu: MenuPopupWindow, context: Context) {
    val postId = this.text ?: return
    val postUserId = user?.id
    if (postUserId.isNullOrBlank()) return
    if (AppContext.component.userSession.userId == user?.id) {
        menu.addItem(ResourceHelper.getString2(R.string.del)) {
            context.createAlertBuilderWithMessage(
                                              ResourceHelper.getString2(R.string.del_topic_tip)).showConfirmDialog {
                // On success it logs the deletion and posts the post id so that lists can drop the
                // post.
                AppContext.component.forumApi.deletePost(postId)
                    .bindUntilDestroy(context)
                    .subscribeQuietly(success = {
                        AnalyticsUtils.logEvent(context, AnalyticsEvent.del_topic)
                        RxBus.get().post("event_user_delete_forum_post",
                                               postId)
                    }, onError = { context.showToastMessage(it.errorMessage) })
            }
        }
    }
}

/**
 * A null post clears the text. The SPANNABLE buffer and ParentClickLinkMovementMethod let the
 * tag's ClickableSpan receive taps.
 */
fun bindTopicText(post: ForumPost?, textView: TextView, withTag: Boolean) {
    if (post != null) {
        textView.setText(post.buildTopicText(textView.context, withTag), TextView.BufferType.SPANNABLE)
        textView.movementMethod = ParentClickLinkMovementMethod.getInstance()
    } else
        textView.text = null
}

/**
 * Blank content yields "". Otherwise the text is the optional "i " placeholder, the optional
 * "#tag#", then the content. For example, a boutique post with tag "Skin" and content "Hello"
 * becomes "i #Skin#Hello", with the icon over index 0–1 and the tag span over 2–8.
 */
fun ForumPost.buildTopicText(context: Context, withTag: Boolean): CharSequence {
    if (content.isNullOrBlank()) {
        return ""
    }
    val finalText = StringBuilder()
    if (isBoutique) {
        // placeholder character, covered by the boutique icon span below
        finalText.append("i ")
    }

    val tagContent = tag?.content
    // The tag is shown only when withTag is set and the tag content is not blank.
    val topicTag = if (withTag && tagContent != null && tagContent.isNotBlank()) {
        "#$tagContent#"
    } else null
    val tagLabel = topicTag
    if (tagLabel != null) finalText.append(tagLabel)
    finalText.append(content)

    val spanText = SpannableString(finalText.toString())

    if (isBoutique) {
        val iconDrawable = ContextCompat.getDrawable(context, R.drawable.ic_boutique)
        iconDrawable?.apply {
            // The drawable needs bounds before the image span can measure and draw it.
            setBounds(0, 0, intrinsicWidth, intrinsicHeight)
            spanText.setSpan(CenteredImageSpan(iconDrawable), 0, 1,
                             Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }

    if (tagLabel != null && tagLabel.isNotBlank()) {
        tag?.let { tag ->
            val clickableSpan = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    // A tap navigates only when the tag has a redirect URL.
                    tag.redirectUrl?.let { Navigator.handleRedirect(tag.content, it) }
                }

                override fun updateDrawState(ds: TextPaint?) {
                    super.updateDrawState(ds)
                    // Removes the default link underline and applies the tag color.
                    ds?.isUnderlineText = false
                    ds?.color = UiUtils.getColorCompat(context, R.color.topic_tag_color)
                }
            }
            // The tag is appended before the content, so this first match is the prefix itself:
            // index 2 after the placeholder, otherwise 0.
            val start = finalText.indexOf(tagLabel)
            spanText.setSpan(clickableSpan,
                             start, start + tagLabel.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
    }
    return SpannableStringBuilder().append(spanText)
}
