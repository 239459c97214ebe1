/*
 * Sends message-box actions and unread-count loads through Api. Action results reach the one
 * listener set by setListener, and clearListener drops it so later results go nowhere. Unread
 * counts go into BeautyRedPointManager, which then posts them on its bus. The box named in an
 * action is mapped through BOX_TYPES, and an unknown box throws before any request is made.
 */
package com.zenmeza.beautytouch.data.helper

import android.content.Context
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.subscribeInternal
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointEvent
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.BaseResponse
import com.zenmeza.common.data.model.UnReadCount
import com.zenmeza.framework.TimeHelper
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response

/**
 * Message-box actions on the server (delete all, mark all read, unread counts), with the result
 * passed to one listener. An action is "<box>_del_all" or "<box>_read_all", where box is one of
 * the keys of [BOX_TYPES].
 */
class MessageHelper {

    @Inject
    lateinit var api: Api
    @Inject
    lateinit var redPointManager: BeautyRedPointManager
    @Inject
    lateinit var userHelper: UserHelper

    private var listener: MessageListener? = null

    interface MessageListener {
        fun onSuccess(action: String?)
        fun onError(action: String?, code: Int, errorMsg: String)
    }

    fun setListener(listener: MessageListener) {
        this.listener = listener
    }

    fun clearListener() {
        listener = null
    }

    fun deleteAllMessages(action: String) {
        // Only markAllRead hands a context to subscribeInternal; deleting passes null.
        run(null, action, api.setMessageAllDeleted(boxTypeOf(action), requestTime()))
    }

    fun markAllRead(context: Context, action: String) {
        run(context, action, api.setMessageAllReaded(boxTypeOf(action), requestTime()))
    }

    /**
     * Reads the four unread counts of a signed-in user into the red point manager, then tells the
     * screens.
     */
    fun refreshUnreadCounts() {
        // When signed out, nothing is requested and the stored counts stay as they are.
        if (!userHelper.isLoggedIn()) {
            return
        }
        // The four loads run independently and may finish in any order; each one writes only its
        // own event.
        loadUnread(api.fansUnReadedCount(), RedPointEvent.NewFollowMsg)
        loadUnread(api.commentUnReadedCount(), RedPointEvent.NewComment)
        loadUnread(api.systemMessageUnReadedCount(), RedPointEvent.NewSystemMsg)
        loadUnread(api.postInviteMessageUnReadedCount(), RedPointEvent.NewTopicInvite)
    }

    private fun loadUnread(request: Observable<Response<UnReadCount>>, event: RedPointEvent) {
        request.subscribeQuietly({ result ->
            val count = result.data.data?.count ?: result.data.count
            redPointManager.setUnreadCount(event, count)
            // A count of zero leaves an existing dot in place; only a positive count raises it.
            if (count > 0) {
                redPointManager.showRedPoint(event)
            }
            // Each finished load posts both bus events, so one refresh can post each of them up to
            // four times.
            redPointManager.notifyRedPointChanges()
            redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
        })
    }

    private fun run(context: Context?, action: String, request: Observable<Response<BaseResponse>>) {
        request.subscribeInternal(false, context,
                { listener?.onSuccess(action) },
                { listener?.onError(action, it.errorCode, it.errorMessage) })
    }

    private fun requestTime() = TimeHelper.getServerTime().toString()

    private fun boxTypeOf(action: String): String {
        // Both suffixes are stripped in turn: "comment_read_all" gives "comment", which maps to
        // "comments". Text with neither suffix is looked up whole.
        val box = action.removeSuffix("_del_all").removeSuffix("_read_all")
        return BOX_TYPES[box] ?: throw IllegalArgumentException("unknown message box action $action")
    }

    companion object {
        /** Action prefix to the server's message_box_type. */
        val BOX_TYPES = mapOf(
                "fan" to "fans",
                "comment" to "comments",
                "system_message" to "system_messages",
                "post_invite" to "app_post_invites")
    }
}
