/*
 * On each subscription, inflates the tutorial layout into a non-cancelable alert dialog and wires
 * three views. Each view dismisses the dialog, emits one string and then completes: "" for close,
 * "app_feedback" for feedback and "app_comment" for comment. If building or showing the dialog
 * throws, the error is logged, and "" is emitted followed by completion, so the subscriber still
 * finishes.
 */
package com.zenmeza.common

import android.content.Context
import android.view.LayoutInflater
import android.view.View

import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.framework.utils.DialogBuilder
import com.zenmeza.framework.utils.LogUtils

import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe

class TutorialDialogSubscriber<T>(private val context: Context) : ObservableOnSubscribe<String> {


    /**
     * This inflates views and shows a dialog, so it must run on a thread that can touch the UI.
     * The caller's subscribeOn choice matters.
     */
    override fun subscribe(subscriber: ObservableEmitter<String>) {

        try {
            // With a null root, the layout's root layout params are not applied.
            val view = LayoutInflater.from(context).inflate(R.layout.dialog_app_comment_tutorail, null, false)

            val dialog = DialogBuilder.createAlertBuilder(context)
                    .setView(view)
                    .create()

            val viewCloseTutorial = view.findViewById<View>(R.id.ivCloseTutorial)
            viewCloseTutorial.setOnClickListener {
                dialog.dismiss()
                subscriber.onNext("")
                subscriber.onComplete()
            }

            val viewFeedback = view.findViewById<View>(R.id.tvFeedBack)
            viewFeedback.setOnClickListener {
                dialog.dismiss()
                subscriber.onNext("app_feedback")
                subscriber.onComplete()
            }

            val viewComment = view.findViewById<View>(R.id.tvComment)
            viewComment.setOnClickListener {
                dialog.dismiss()
                subscriber.onNext("app_comment")
                subscriber.onComplete()
            }

            // Cancelling by back or outside touch is disabled because no cancel path emits.
            // Without this, a cancelled dialog would leave the subscriber waiting with no item and
            // no completion.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            val window = dialog.window
            // The transparent window background lets the inflated layout draw its own background.
            window?.setBackgroundDrawableResource(R.color.transparent)
            dialog.show()
        } catch (e: Exception) {
            e.logError()
            LogUtils.e(e)
            subscriber.onNext("")
            subscriber.onComplete()
        }


    }
}
