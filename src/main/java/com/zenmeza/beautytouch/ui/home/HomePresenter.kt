/*
 * Runs the home screen's red-point and update checks for HomeFragment, reporting tip visibility
 * through the callback interface. loadRedPoint clears the tip, sends the stored latest ids to the
 * server, saves the returned comment id and shows the comment red point when the reply says it is
 * unread. The three show methods share one sequence that differs only in the event: tip on, event
 * shown, change published, unread count raised and its change published for PersonalTab. Requests
 * are bound to the fragment's lifecycle, and checkLatestVersion hands version data to
 * AppUpdateChecker.
 */
package com.zenmeza.beautytouch.ui.home

import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.framework.utils.AppUpdateChecker
import com.zenmeza.framework.utils.FrameworkUtils

class HomePresenter(
    val homeFragment: HomeFragment,
    private val view: HomeCallbacks.Callback,
    private val api: Api,
    val sharePreferenceUtils: FrameworkUtils,
    val redPointManager: BeautyRedPointManager
) {

    fun loadRedPoint() {
        // The tip is cleared before the request, so a failed or empty reply leaves the tab without
        // a tip.
        resetRedPoint()
        // Both values are null until stored; this class writes only "rp_comment_id", from the
        // reply below.
        val oldCommentLatestId = sharePreferenceUtils.getString("rp_comment_id", null)
        val articleLatestId = sharePreferenceUtils.getString("rp_article_id", null)
        api.getRedPoint(oldCommentLatestId, articleLatestId)
            .bindLifecycle(homeFragment)
            .subscribeQuietly({ resourceResponse ->
                resourceResponse.data.data?.let { data ->
                    data.messageBox?.let { messageBox ->
                        messageBox.latestId?.also {  latestId ->
                            sharePreferenceUtils.putString("rp_comment_id", latestId)
                        }
                        // When needRead is false, NewComment is left as it is; the change is still
                        // published whenever the reply has data.
                        if (messageBox.needRead) redPointManager.showRedPoint(
                            BeautyRedPointManager.RedPointEvent.NewComment)
                    }
                    redPointManager.notifyRedPointChanges()
                }
            })
    }

    /**
     * Only the tab tip is turned off; no red-point event is hidden, and onFailure is called with
     * false as well.
     */
    fun resetRedPoint() {
        view.onSuccess(false)
        view.onFailure(false)
        redPointManager.notifyRedPointChanges()
    }

    fun showCommentRedPoint() {
        view.onSuccess(true)
        redPointManager.showRedPoint(BeautyRedPointManager.RedPointEvent.NewComment)
        redPointManager.notifyRedPointChanges()
        redPointManager.incrementUnread(BeautyRedPointManager.RedPointEvent.NewComment)
        redPointManager.notifyUnreadChange(BeautyRedPointManager.RedPointGroup.PersonalTab)
    }

    fun showFollowRedPoint() {
        view.onSuccess(true)
        redPointManager.showRedPoint(BeautyRedPointManager.RedPointEvent.NewFollowMsg)
        redPointManager.notifyRedPointChanges()
        redPointManager.incrementUnread(BeautyRedPointManager.RedPointEvent.NewFollowMsg)
        redPointManager.notifyUnreadChange(BeautyRedPointManager.RedPointGroup.PersonalTab)
    }

    fun showSystemRedPoint() {
        view.onSuccess(true)
        redPointManager.showRedPoint(BeautyRedPointManager.RedPointEvent.NewSystemMsg)
        redPointManager.notifyRedPointChanges()
        redPointManager.incrementUnread(BeautyRedPointManager.RedPointEvent.NewSystemMsg)
        redPointManager.notifyUnreadChange(BeautyRedPointManager.RedPointGroup.PersonalTab)
    }

    fun checkLatestVersion() {
        // Needs a context, so a reply that arrives after the fragment has detached is dropped.
        api.getAndroidLatestVersion().bindLifecycle(homeFragment)
            .subscribeQuietly({
                it.data.data?.apply {
                    homeFragment.context?.let { it1 ->
                        AppUpdateChecker.checkUpdate(it1, this, sharePreferenceUtils)
                    }
                }
            })
    }
}
