/*
 * Shows a dialog for typing a comment or a reply, capped at maxLength characters. A caller creates
 * it, sets submitListener and dismissListener, and calls startReply to set the comment type, the
 * target id and an optional comment being replied to. onViewCreated reads those fields once to
 * show or hide the reply banner and choose the hint, and the Send click reads them again. Text
 * changes enable Send only for 1..maxLength characters and update a counter. Send goes through
 * loginWithCallback: a logged-in result passes the text, anonymity flag and reply target to
 * submitListener, then clears the input and dismisses.
 */
package com.zenmeza.beautytouch.ui.common.refreshlist

import android.content.DialogInterface
import android.os.Bundle
import android.support.v4.app.DialogFragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showSoftKeyboard
import com.zenmeza.beautytouch.widget.AnonymousSwitchButton
import com.zenmeza.common.ui.login.UserLoginState
import com.zenmeza.common.ui.login.loginWithCallback
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import com.jakewharton.rxbinding2.widget.RxTextView
import com.zenmeza.beautytouch.R.id as ViewIds

class CommentInputFragment : DialogFragment() {

    companion object CommentInputFragmentFactory {
        fun create(): CommentInputFragment {
            return CommentInputFragment()
        }
    }

    private var replyTarget: Comment? = null

    /**
     * The arguments are the comment type, the target id, the typed text, the anonymous flag, and
     * the reply target, which is null for a plain comment or after the reply banner was closed.
     */
    var submitListener: ((CommentInputView.CommentType, targetId: String?, comment: String, anonymous: Boolean, replyTarget: Comment?) -> Unit)? = null

    private var commentType: CommentInputView.CommentType? = null
    private var targetId: String? = null
    var dismissListener: (() -> Unit)? = null

    /**
     * Send is disabled above this length, and the counter switches to the accent colour.
     */
    val maxLength = 300

    /**
     * If the view already exists, the keyboard is shown on the comment field 100 ms later; if it
     * does not, nothing is posted. The banner and hint are set only in onViewCreated, so they
     * reflect the values held at that moment.
     */
    fun startReply(commentType: CommentInputView.CommentType, targetId: String?, replyTarget: Comment?) {
        this.commentType = commentType
        this.targetId = targetId
        this.replyTarget = replyTarget
        view?.findViewById<EditText>(ViewIds.etComment)?.postDelayed({
            view!!.findViewById<EditText>(ViewIds.etComment).showSoftKeyboard()
        }, 100)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The style is set before super.onCreate so that it is in place when the dialog is built.
        setStyle(DialogFragment.STYLE_NORMAL, R.style.inputCommentStyle)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? = inflater.inflate(R.layout.fragment_input_comment_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Nothing is wired up when the fragment has no context.
        context?.let { context ->
            if (replyTarget != null) {
                this.view!!.findViewById<LinearLayout>(ViewIds.llReplySomeOne).setVisibility(View.VISIBLE)
                this.view!!.findViewById<TextView>(ViewIds.tvReplySomeOne).setText(ResourceHelper.getFormattedString(R.string.reply_someone_now, replyTarget?.user?.name
                    ?: ""))
                // Closing the banner turns the reply into a plain comment: replyTarget becomes
                // null for the submit, and the hint reverts.
                this.view!!.findViewById<ImageView>(ViewIds.ivReplyClose).setOnThrottledClickListener {
                    this.view!!.findViewById<LinearLayout>(ViewIds.llReplySomeOne).setVisibility(View.GONE)
                    replyTarget = null
                    this.view!!.findViewById<EditText>(ViewIds.etComment).setHint(ResourceHelper.getString(R.string.comment_hint))
                }
                this.view!!.findViewById<EditText>(ViewIds.etComment).setHint(ResourceHelper.getString(R.string.reply))
            } else {
                this.view!!.findViewById<LinearLayout>(ViewIds.llReplySomeOne).setVisibility(View.GONE)
                this.view!!.findViewById<EditText>(ViewIds.etComment).setHint(ResourceHelper.getString(R.string.comment_hint))
            }
            // Send starts disabled, and the text listener below decides its state from then on.
            this.view!!.findViewById<TextView>(ViewIds.tvSend).isEnabled = false
            // For example, with 0 characters Send is disabled and the counter hidden. With 150,
            // Send is enabled and the counter is grey. With 301, Send is disabled and the counter
            // uses the accent colour.
            RxTextView.afterTextChangeEvents(this.view!!.findViewById<EditText>(ViewIds.etComment)).subscribe {
                val realNum = it.view().text.length
                this.view!!.findViewById<TextView>(ViewIds.tvSend).isEnabled = realNum in (1..maxLength)
                this.view!!.findViewById<TextView>(ViewIds.tvFontNum).setVisibleIf {
                    realNum > 0
                }
                if (realNum > maxLength) {
                    this.view!!.findViewById<TextView>(ViewIds.tvFontNum).setTextColor(UiUtils.getColorCompat(context, R.color.colorAccent))
                } else {
                    this.view!!.findViewById<TextView>(ViewIds.tvFontNum).setTextColor(UiUtils.getColorCompat(context, R.color.color_99))
                }
                this.view!!.findViewById<TextView>(ViewIds.tvFontNum).setText(ResourceHelper.getFormattedString(R.string.article_comment_num_format, it.view().text.length, maxLength))
            }
            // The input starts empty every time the view is created.
            this.view!!.findViewById<EditText>(ViewIds.etComment).setText(null)

            // Each click flips the anonymous state and logs an analytics event.
            this.view!!.findViewById<AnonymousSwitchButton>(ViewIds.anonymousSB).setOnThrottledClickListener {
                AnalyticsUtils.trackEvent(context, AnalyticsEvent.topic_anony_comm)
                this.view!!.findViewById<AnonymousSwitchButton>(ViewIds.anonymousSB).setAnonymous(!this.view!!.findViewById<AnonymousSwitchButton>(ViewIds.anonymousSB).isAnonymous())
            }

            this.view!!.findViewById<TextView>(ViewIds.tvSend).setOnThrottledClickListener {
                (context as? BaseActivity)?.loginWithCallback {
                    if (it is UserLoginState) {
                        // Without a commentType from startReply nothing is submitted, but the
                        // input is still cleared and the dialog dismissed.
                        commentType?.let { commentType ->
                            submitListener?.invoke(commentType,
                                targetId,
                                this.view!!.findViewById<EditText>(ViewIds.etComment).text.toString(),
                                this.view!!.findViewById<AnonymousSwitchButton>(ViewIds.anonymousSB).isAnonymous(),
                                replyTarget
                            )
                        }
                        this.view!!.findViewById<EditText>(ViewIds.etComment).setText(null)
                        // Dismissal runs 200 ms after the input is cleared.
                        this.view!!.findViewById<EditText>(ViewIds.etComment).postDelayed({
                            dismiss()
                        }, 200)
                    } else {
                        // Any other login result closes the dialog without submitting.
                        dismiss()
                    }
                }
            }

            // Tapping the outer container closes the dialog.
            this.view!!.findViewById<RelativeLayout>(ViewIds.container).setOnThrottledClickListener { dismiss() }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // dismissListener runs on every dismissal, whether it comes from Send, an outside tap or
        // the system.
        dismissListener?.invoke()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}
