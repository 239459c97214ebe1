/*
 * Lets a screen open a comment or reply input over itself and sends what the user submits. The
 * view keeps one CommentInputFragment for its whole life, and each show method sets up that
 * fragment and opens it as a dialog. The fragment's submit callback chooses sendReply or
 * sendComment. On success it posts a SendCommentSuccessEvent on RxBus and dismisses the dialog.
 * docId and docType are set by each show method and read only at submit time for analytics, so
 * they must be current when the user sends.
 */
package com.zenmeza.beautytouch.ui.widget

import android.content.Context
import android.support.v4.app.FragmentActivity
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.subscribeWithDialog
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.common.refreshlist.CommentInputFragment
import com.zenmeza.beautytouch.utils.hideSoftKeyboard
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.ui.SendCommentSuccessEvent
import com.zenmeza.common.widget.ResizeLayout
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.zenmeza.period.analytics.Analytics
import javax.inject.Inject
import kotlinx.android.synthetic.main.layout_input_comment.view.*
import com.hwangjr.rxbus.RxBus

class CommentInputView
@JvmOverloads
constructor(context: Context, attrs: AttributeSet? = null, defStyle: Int = 0) : FrameLayout(context, attrs, defStyle) {
    @Inject
    lateinit var forumApi: ForumApi

    // version is sent as the first argument of sendComment and the constant's name as the second,
    // so renaming a constant changes what goes to the server.
    enum class CommentType(val version: String) {
        posts("v1"),
        contents("v1"),
        reply("v2")
    }

    // Set together through setDocInfo; when both are non-null, a "comment" analytics event is
    // tracked on each submit.
    var docId: String? = null
    var docType: String? = null

    private var inputFragment: CommentInputFragment? = null

    init {
        View.inflate(context, R.layout.layout_input_comment, this)
        AppContext.appComponent.inject(this)

        // Created once and reused: every show call reconfigures this same instance instead of
        // making a new one.
        inputFragment = CommentInputFragment.create()
        resizeLayout.setOnSoftKeyboardListener(object : ResizeLayout.SoftKeyboardListener {
            override fun onKeyboardShown() {
            }

            // Treats the keyboard going away as closing the input, dismissing the dialog only if
            // it exists and is showing.
            override fun onKeyboardHidden() {
                runSafely {
                    this@CommentInputView.hideSoftKeyboard()
                    inputFragment?.run {
                        dialog.takeIf { it != null && it.isShowing }?.run {
                            dismiss()
                        }
                    }
                }
            }
        })
        // Runs after the fragment is dismissed; hiding the keyboard is posted 100 ms later on this
        // view's queue instead of happening at once.
        inputFragment?.dismissListener = {
            postDelayed({ this.hideSoftKeyboard() }, 100)
        }
        // A reply with an id wins: it goes through sendReply, and targetId is only passed on in
        // the event. Without one, targetId is required, and if both are missing nothing is sent,
        // though the analytics call at the end still runs.
        inputFragment?.submitListener = { type, targetId, text, anonymous, reply ->

            val replyId = reply?.id
            if (replyId != null) {
                //发布回复
                AnalyticsUtils.logEvent(context, AnalyticsEvent.reply_send, "type" to docType)

                forumApi.sendReply(replyId, text, anonymous)
                        .subscribeWithDialog(context, {
                            AnalyticsUtils.logEvent(context, AnalyticsEvent.reply_success, "type" to docType)
                            // The event is posted only when the response carries the new comment,
                            // but the dialog is dismissed on every success.
                            it.data.data?.run {
                                RxBus.get().post(SendCommentSuccessEvent(type, targetId, this))

                            }
                            inputFragment?.run {
                                dialog.takeIf { it != null && it.isShowing }?.run {
                                    dismiss()
                                }
                            }

                        }, {
                            //错误
                            context.showToastMessage(it.errorMessage)
                        })

            } else if (targetId != null) {
                //发布评论
                AnalyticsUtils.logEvent(context, AnalyticsEvent.comment_send, "type" to docType)
                forumApi.sendComment(type.version, type.name, targetId, text, anonymous)
                        .subscribeWithDialog(context, {
                            AnalyticsUtils.logEvent(context, AnalyticsEvent.comment_success, "type" to docType)

                            it.data.data?.run {
                                RxBus.get().post(SendCommentSuccessEvent(type, targetId, this))
                            }
                            inputFragment?.run {
                                dialog.takeIf { it != null && it.isShowing }?.run {
                                    dismiss()
                                }
                            }
                        }, {
                            //发布评论错误
                            context.showToastMessage(it.errorMessage)
                        })
            }
            if (docId != null && docType != null) {
                // Runs as soon as the request starts, not on its success, so failed sends are
                // tracked too.
                Analytics.getInstance().track("comment", docId!!, docType!!)

            }
        }
    }

    fun setDocInfo(id: String?, type: String?) {
        docId = id
        docType = type

    }

    fun showArticleComment(articleId: String, docType: String?) {
        showCommentView(CommentType.contents, articleId)
        setDocInfo(articleId, docType)
    }

    fun showComment(commentType: CommentType, targetId: String, docType: String?) {
        showCommentView(commentType, targetId, null)
        setDocInfo(targetId, docType)

    }

    // targetId is null here, so a send happens only if the comment has an id.
    fun showReply(comment: Comment, articleId: String?, type: String?) {
        showCommentView(CommentType.reply, null, comment)
        setDocInfo(articleId, type)
    }


    // parentCommentId becomes targetId, which is passed on in the success event, while the reply's
    // id decides what sendReply answers.
    fun showReplyTo(parentCommentId: String, reply: Comment, docId: String? = null, docType: String? = null) {
        showCommentView(CommentType.reply, parentCommentId, reply)
        setDocInfo(docId, docType)
    }

    fun hideComment() {
        this.hideSoftKeyboard()
        inputFragment?.run {
            dialog.takeIf { it != null && it.isShowing }?.run {
                dismiss()
            }
        }
    }

    // Does nothing unless the context is a FragmentActivity.
    private fun showCommentView(type: CommentType, targetId: String? = null, reply: Comment? = null) {
        runSafely {
            val activity = context
            if (activity is FragmentActivity) {
                val fragmentManager = activity.supportFragmentManager

                // A fragment that is still added is removed first, because adding the same
                // instance again through show would fail; the removal is committed ahead of the
                // show transaction.
                inputFragment?.run {
                    if (isAdded) {
                        fragmentManager.beginTransaction().remove(this).commit()
                    }
                }
                inputFragment?.startReply(type, targetId, reply)
                inputFragment?.show(fragmentManager, "InputCommentFragment")

            }

        }

    }
}
