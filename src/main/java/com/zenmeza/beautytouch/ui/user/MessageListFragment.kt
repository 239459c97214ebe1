package com.zenmeza.beautytouch.ui.user

import android.app.Dialog
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseRecyclerFragment
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.helper.MessageHelper
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointEvent
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.article.ArticleCommentReplyActivity
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import io.reactivex.Observable
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_msg_list_layout.*
import retrofit2.Response

/**
 * Replies to the user's posts and comments (message box "comments"): a reply opens its post, or
 * the comment thread for comments on articles, videos and investigations.
 */
class MessageListFragment : BaseRecyclerFragment<ListResponse<Comment>, ReplyMessageAdapter.ViewHolder>(),
    MessageHelper.MessageListener {

    companion object {
        fun newInstance() = MessageListFragment()
    }

    @Inject
    lateinit var api: Api
    @Inject
    lateinit var forumApi: ForumApi
    @Inject
    lateinit var redPointManager: BeautyRedPointManager
    @Inject
    lateinit var cacheManager: CacheManager
    @Inject
    lateinit var userHelper: UserHelper
    @Inject
    lateinit var msgBoxHelper: MessageHelper

    private var adapter: ReplyMessageAdapter? = null
    private var loadingDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_msg_list_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Results of the helper's delete and mark-read actions come back to onSuccess and onError
        // while the view exists. onDestroyView clears the listener.
        msgBoxHelper.setListener(this)
        toolbar.back = { pop() }
        toolbar.title = getString(R.string.comment_msg_title)
        toolbar.tvConfirmEnable = true
        toolbar.tvConfirmText = getString(R.string.menu_del_all)
        toolbar.menuConfirmCallback = { showDeleteAllConfirm() }

        // Pages of 20, the same size createRequest asks for.
        adapter = ReplyMessageAdapter(20)
        // The adapter exists only from here on and is null before onViewCreated.
        adapter!!.itemClickListener = { comment, _ -> openComment(comment) }
        initEmptyView(emptyReloadView, srlMsgList, rvMsgList, adapter)
    }

    private fun openComment(comment: Comment) {
        // Only "post" replies open the post. Every other kind opens the comment thread of the root
        // comment, or of the reply itself when it has no root.
        if (comment.commentKind == "post") {
            // A post reply without a post id opens nothing.
            comment.post?.postId?.let { UiUtils.startChildFragment(this, TopicDetailFragment.newInstance(it)) }
        } else {
            // Without an attached context no activity is started.
            val context = context ?: return
            startActivity(Intent(context, ArticleCommentReplyActivity::class.java)
                .putExtra("commentId", comment.root?.id ?: comment.id))
        }
    }

    private fun showDeleteAllConfirm() {
        context?.run {
            createAlertBuilderWithMessage(getString(R.string.set_all_msg_del_tip)).showConfirmDialog {
                // The dialog stays up until onSuccess or onError for this action dismisses it.
                loadingDialog = showLoadingDialog()
                // The action name must match the one onSuccess checks, or the list is not emptied.
                msgBoxHelper.deleteAllMessages("comment_del_all")
            }
        }
    }

    override fun createRequest(page: Int): Observable<Response<ListResponse<Comment>>> =
        api.messageBoxesCommentList(page, 20)

    /**
     * This runs for every loaded page. The unread check stops mark-read from being sent again once
     * the count has been cleared.
     */
    override fun onDataLoaded(data: ListResponse<Comment>, page: Int) {
        context?.run {
            adapter?.loadResult(page, data)
            // Opening the list reads the new replies: the server is told and the red dots go.
            if (redPointManager.getUnreadCount(RedPointEvent.NewComment) > 0) {
                // The server is told first. Then the local count and the personal tab's total are
                // cleared, and then the red dot and its listeners.
                msgBoxHelper.markAllRead(this, "comment_read_all")
                redPointManager.clearUnread(RedPointEvent.NewComment)
                redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
                redPointManager.hideRedPoint(RedPointEvent.NewComment)
                redPointManager.notifyRedPointChanges()
            }
            // Delete-all is offered only while the list holds messages.
            toolbar.tvConfirmIsVisible = adapter!!.getDataCount() > 0
        }
    }

    override fun onError(e: ResponseError) {
        // A failed page load is shown as a toast with the server's message.
        context?.showToastMessage(e.errorMessage)
    }

    /**
     * Every action's result closes the loading dialog. Only a delete-all empties the list and
     * clears this box's count and dot.
     */
    override fun onSuccess(action: String?) {
        dismissSafely(loadingDialog)
        if (action == "comment_del_all") {
            redPointManager.hideRedPoint(RedPointEvent.NewComment)
            redPointManager.notifyRedPointChanges()
            redPointManager.clearUnread(RedPointEvent.NewComment)
            redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
            // An empty first page replaces the list, and the empty state is shown right away.
            adapter!!.loadPage(1, emptyList(), true)
            toolbar.tvConfirmIsVisible = false
            updateEmptyState()
        }
    }

    /**
     * A failed action also closes the dialog, and its message is shown as a toast.
     */
    override fun onError(action: String?, code: Int, msg: String) {
        dismissSafely(loadingDialog)
        context?.showToastMessage(msg)
    }

    override fun onDestroyView() {
        // The listener is cleared with the view, so later results no longer reach this fragment.
        msgBoxHelper.clearListener()
        super.onDestroyView()
    }
}
