/*
 * Lists forum post invite messages page by page and lets the user delete all of them. The base
 * recycler fragment fetches each page through createRequest and passes the result to onDataLoaded.
 * That method fills the adapter, clears unread red-point state and toggles the delete-all menu.
 * Delete and mark-read calls go through the message helper, and their results return to onSuccess
 * or onError tagged with a feature string. The helper listener is registered in onViewCreated and
 * cleared in onDestroyView, so results reach this fragment only while its view exists.
 */
package com.zenmeza.beautytouch.ui.user

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseRecyclerFragment
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.helper.MessageHelper
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.data.module.ForumInviteMessage
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointEvent
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_msg_list_layout.*
import retrofit2.Response

/**
 * Shows post invite msgbox
 */
class TopicInviteMsgFragment : BaseRecyclerFragment<ListResponse<ForumInviteMessage>, ForumInviteAdapter.ForumInviteViewHolder>(), MessageHelper.MessageListener {

    @Inject
    lateinit var api: Api
    @Inject
    lateinit var msgBoxHelper: MessageHelper
    @Inject
    lateinit var redPointManager: BeautyRedPointManager

    /**
     * Held from the delete-all confirmation until the helper reports success or error, either of
     * which dismisses it.
     */
    private var loadingDialog: Dialog? = null
    private var adapter: ForumInviteAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection runs here, before onViewCreated uses msgBoxHelper and before any page request
        // uses api.
        AppContext.getDefaultComponent().inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_msg_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        msgBoxHelper.setListener(this)
        setupToolbar()
    }

    private fun setupToolbar() {
        toolbar.back = { pop() }
        toolbar.title = getString(R.string.topic_invite_msg_title)

        // menu del all
        toolbar.tvConfirmEnable = true
        toolbar.tvConfirmText = getString(R.string.menu_del_all)
        toolbar.menuConfirmCallback = { showDeleteAllConfirm() }

        // list
        adapter = ForumInviteAdapter(20)
        // Tapping an invite opens its topic only when the message carries a post id.
        adapter!!.setItemClickListener { bean, position ->
            bean.postId?.postId?.let {
                UiUtils.startChildFragment(this@TopicInviteMsgFragment, TopicDetailFragment.newInstance(it))
            }
        }

        initEmptyView(emptyReloadView, srlMsgList, rvMsgList, adapter)

    }

    private fun showDeleteAllConfirm() {
        context?.run {
            val confirmDialog = createAlertBuilderWithMessage(this@TopicInviteMsgFragment.getString(R.string.set_all_msg_del_tip))
            // The delete request is sent only after the user confirms. Its outcome arrives in
            // onSuccess or onError with the feature tag post_invite_del_all.
            confirmDialog.showConfirmDialog {
                loadingDialog = showLoadingDialog()
                msgBoxHelper.deleteAllMessages("post_invite_del_all")
            }
        }
    }

    override fun createRequest(page: Int): io.reactivex.Observable<Response<ListResponse<ForumInviteMessage>>> {
        // Requests 20 invites per page, the same page size given to the adapter.
        return api.postInviteList(page, 20)
    }

    override fun onDataLoaded(data: ListResponse<ForumInviteMessage>, page: Int) {
        context?.run {
            data?.run { adapter?.loadResult(page, this) }
            // check unread count
            if (redPointManager.getUnreadCount(RedPointEvent.NewTopicInvite) > 0) {
                msgBoxHelper.markAllRead(this, "post_invite_read_all")
                redPointManager.clearUnread(RedPointEvent.NewTopicInvite)
                redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
                // update red point
                redPointManager.hideRedPoint(RedPointEvent.NewTopicInvite)
                redPointManager.notifyRedPointChanges()
            }

            val dataCount = adapter!!.getDataCount()
            // Delete-all is offered only while the adapter holds at least one message.
            toolbar.tvConfirmIsVisible = dataCount > 0
        }
    }

    override fun onSuccess(feature: String?) {
        loadingDialog?.apply { dismissSafely(this) }

        // Only the delete-all result resets the list. It clears the red point and unread count,
        // reloads the adapter as an empty first page, hides the menu and refreshes the empty view.
        // The mark-read result from onDataLoaded carries a different tag, so it only dismisses the
        // loading dialog, if there is one.
        if (feature === "post_invite_del_all") {
            redPointManager.hideRedPoint(RedPointEvent.NewTopicInvite)
            redPointManager.notifyRedPointChanges()
            redPointManager.clearUnread(RedPointEvent.NewTopicInvite)
            redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
            adapter!!.loadPage(1, listOf(), true)
            toolbar.tvConfirmIsVisible = false
            updateEmptyState()
        }
    }

    override fun onError(feature: String?, code: Int, message: String) {
        loadingDialog?.apply { dismissSafely(this) }

        // The toast appears only while the fragment is attached to a context.
        context?.run {
            showToastMessage(message)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        msgBoxHelper.clearListener()
    }

    override fun onError(error: ResponseError) {
    }

    companion object {
        fun newInstance(): TopicInviteMsgFragment {
            return TopicInviteMsgFragment()
        }
    }
}
