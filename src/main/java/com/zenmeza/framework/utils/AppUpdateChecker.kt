/*
 * Decides from a server version record whether to show an update prompt, and opens the store
 * listing when the user accepts. checkUpdate compares the record against the last prompted version
 * kept in FrameworkUtils, then shows the dialog through an Observable built from DialogObservable.
 * It stores the version so that a prompt that is not forced appears once per version. The
 * Observable emits true when the update button is pressed and false on close or on error, and
 * UpdateResultConsumer opens the store only on true.
 */
package com.zenmeza.framework.utils

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.http.bindUntilDestroy
import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.common.data.model.AndroidLatestVersion
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer

object AppUpdateChecker {
    @JvmStatic
    fun checkUpdate(context: Context, data: AndroidLatestVersion, sharePreferenceUtils: FrameworkUtils) {
        // When needUpdate is null, nothing happens, even if needForceUpdate is true.
        data.needUpdate?.let {
            val needUpdate = it
            val needForceUpdate: Boolean = data.needForceUpdate ?: false

            LogUtils.log("shouldAppUpdate latestVersion : ${sharePreferenceUtils.latestVersion}")
            LogUtils.log("shouldAppUpdate version : ${data.version}")
            LogUtils.log("shouldAppUpdate needUpdate : $needUpdate")
            LogUtils.log("shouldAppUpdate needForceUpdate : $needForceUpdate")

            // A forced update shows regardless of the stored version. Otherwise the version must
            // differ from the stored one and needUpdate must be true. Example: stored "1.2",
            // record "1.3", needUpdate true, force false gives a dialog and stores "1.3", so a
            // repeat call with the same record shows nothing.
            if (needForceUpdate || (data.version != sharePreferenceUtils.latestVersion && needUpdate)) {
                showUpdateDialog(context, data.content, needForceUpdate)
                // The version is stored however the user later answers the dialog.
                sharePreferenceUtils.latestVersion = data.version
            }
        }
    }

    private fun showUpdateDialog(context: Context, content: String?, force: Boolean) {
        // subscribeOn(mainThread) makes the dialog inflation and show in DialogObservable run on
        // the Android main thread.
        createDialogObservable(context, content, force)
            .bindUntilDestroy(context)
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(UpdateResultConsumer(context))
    }

    private fun createDialogObservable(context: Context, content: String?, force: Boolean): Observable<Boolean> {
        // Errors raised during subscription become a single false through onErrorReturn. If
        // building the Observable throws, EmptyObservable emits false instead, so the consumer
        // still gets one value.
        return try {
            Observable.create<Boolean>(DialogObservable(context, force, content))
                .onErrorReturn { error ->
                    LogUtils.logThrowable(error)
                    false
                }
        } catch (e: Exception) {
            logError(e)
            LogUtils.logThrowable(e)
            Observable.create<Boolean>(EmptyObservable)
        }
    }

    private class UpdateResultConsumer(private val context: Context) : Consumer<Boolean> {
        override fun accept(yes: Boolean) {
            if (yes) {
                ClipboardUtils.rateApp(context)
            }
        }
    }

    /**
     * Builds and shows the dialog when subscribed. For a forced update the close button is hidden,
     * so only the update button can produce a result.
     */
    private class DialogObservable(private val context: Context,
                                   private val force: Boolean,
                                   private val content: String?) : ObservableOnSubscribe<Boolean> {
        override fun subscribe(subscriber: ObservableEmitter<Boolean>) {
            val dialogContent = LayoutInflater.from(context).inflate(R.layout.dialog_app_update_tip_layout, null, false)
            val tvUpdateContent = dialogContent.findViewById<TextView>(R.id.tvUpdateContent)
            val ivClose = dialogContent.findViewById<View>(R.id.ivClose)
            ivClose.setGoneIf { force }
            tvUpdateContent.setText(content)
            val dialog = DialogBuilder.createAlertBuilder(context).setView(dialogContent).create()
            // Closing dismisses the dialog, then emits false and completes.
            dialogContent.findViewById<View>(R.id.ivClose).setOnClickListener {
                dialog.dismiss()
                subscriber.onNext(false)
                subscriber.onComplete()
            }
            // Pressing update emits true and completes, which leads UpdateResultConsumer to open
            // the store.
            dialogContent.findViewById<View>(R.id.tvUpdate).setOnClickListener {
                subscriber.onNext(true)
                subscriber.onComplete()
            }
            // Back presses and outside touches cannot cancel the dialog, so it ends only through
            // its buttons.
            dialog.setCanceledOnTouchOutside(false)
            dialog.setCancelable(false)
            // A transparent window background lets the inflated layout's own background show.
            dialog.getWindow().setBackgroundDrawableResource(R.color.transparent)
            dialog.show()
        }
    }

    /**
     * Stands in when the dialog cannot be built: it emits a single false and completes.
     */
    private object EmptyObservable : ObservableOnSubscribe<Boolean> {
        override fun subscribe(subscriber: ObservableEmitter<Boolean>) {
            subscriber.onNext(false)
            subscriber.onComplete()
        }
    }
}
