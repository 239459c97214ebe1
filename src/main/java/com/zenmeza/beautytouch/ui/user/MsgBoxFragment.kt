package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.helper.MessageHelper
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointEvent
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.beautytouch.data.redpoint.RedPointUnread
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_msg_box_layout.*

/**
 * The message box: one cell per box (replies, new fans, system messages, post invites) with its
 * unread count, each opening its list; "read all" marks every box with unread messages as read.
 */
class MsgBoxFragment : BaseFragment() {

    companion object {
        fun newInstance() = MsgBoxFragment()
    }

    @Inject
    lateinit var redPointManager: BeautyRedPointManager
    @Inject
    lateinit var api: Api
    @Inject
    lateinit var userHelper: UserHelper
    @Inject
    lateinit var msgBoxHelper: MessageHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_msg_box_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered with the view and unregistered in onDestroyView, so unread events redraw the
        // cells only while they exist.
        RxBus.get().register(this)
        toolbar.back = { pop() }
        toolbar.title = getString(R.string.msg_box_title)
        toolbar.tvConfirmText = getString(R.string.msg_read_all)
        toolbar.tvConfirmEnable = true
        toolbar.menuConfirmCallback = { markAllRead() }

        // Each cell opens its own list within this fragment's stack.
        cellMsgComment.setOnThrottledClickListener { start(MessageListFragment.newInstance()) }
        cellMsgFans.setOnThrottledClickListener { start(FollowMsgFragment.newInstance()) }
        cellMsgSystem.setOnThrottledClickListener { start(SystemMsgListFragment.newInstance()) }
        cellMsgInvite.setOnThrottledClickListener { start(TopicInviteMsgFragment.newInstance()) }

        // Local counts are shown at once, before the server's counts arrive.
        showUnreadCounts()
        // The server's counts replace the local ones; the change comes back as an unread event.
        if (userHelper.isLoggedIn()) {
            msgBoxHelper.refreshUnreadCounts()
        }
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    private fun showUnreadCounts() {
        cellMsgComment.setTvMsgNum(redPointManager.getUnreadCount(RedPointEvent.NewComment))
        cellMsgFans.setTvMsgNum(redPointManager.getUnreadCount(RedPointEvent.NewFollowMsg))
        cellMsgSystem.setTvMsgNum(redPointManager.getUnreadCount(RedPointEvent.NewSystemMsg))
        cellMsgInvite.setTvMsgNum(redPointManager.getUnreadCount(RedPointEvent.NewTopicInvite))
        // "Read all" shows only for a logged-in user with at least one unread box.
        toolbar.tvConfirmIsVisible = userHelper.isLoggedIn() && boxes.any { redPointManager.getUnreadCount(it.first) > 0 }
    }

    private fun markAllRead() {
        val context = context ?: return
        // Only boxes with unread messages are sent to the server, but all four are cleared locally
        // below.
        boxes.filter { redPointManager.getUnreadCount(it.first) > 0 }
            .forEach { msgBoxHelper.markAllRead(context, it.second) }
        val events = boxes.map { it.first }.toTypedArray()
        // Counts are cleared and announced before the dots are hidden, the same order the list
        // screens use.
        redPointManager.clearUnread(*events)
        redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
        redPointManager.hideRedPoint(*events)
        redPointManager.notifyRedPointChanges()
        // The cells are redrawn here at once, without waiting for an unread event.
        showUnreadCounts()
    }

    // Whatever group the event names, all four cells and the button are redrawn from the manager's
    // counts.
    @Subscribe(tags = [Tag("event_msg_unread_change")], thread = EventThread.MAIN_THREAD)
    fun onMsgUnRead(event: RedPointUnread) {
        showUnreadCounts()
    }

    /** Each box's red-point event and the MessageHelper action that marks it read. */
    private val boxes = listOf(
        RedPointEvent.NewComment to "comment_read_all",
        RedPointEvent.NewFollowMsg to "fan_read_all",
        RedPointEvent.NewSystemMsg to "system_message_read_all",
        RedPointEvent.NewTopicInvite to "post_invite_read_all"
    )
}
