/*
 * Lists the users who followed the current user. BaseRecyclerFragment's createRequest and
 * onDataLoaded cycle loads pages into a FollowMsgAdapter. Dependencies are injected in onCreate,
 * before onViewCreated reads them. A loaded page that finds unread follow messages marks them read
 * on the server and in BeautyRedPointManager. A toolbar action deletes all messages through
 * MessageHelper. Its result comes back to onSuccess or onError, because the fragment is the
 * helper's listener from onViewCreated until onDestroyView. Logged-out users see a login prompt
 * instead of the list until ensureLoginForFragment runs its callback.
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
import com.zenmeza.beautytouch.data.module.FollowMsgBean
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointEvent
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager.RedPointGroup
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.utils.createAlertBuilderWithMessage
import com.zenmeza.beautytouch.utils.dismissSafely
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showConfirmDialog
import com.zenmeza.beautytouch.utils.showLoadingDialog
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.ui.login.ensureLoginForFragment
import com.zenmeza.framework.AppContext
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_msg_list_layout.*
import retrofit2.Response

class FollowMsgFragment :
    BaseRecyclerFragment<ListResponse<FollowMsgBean>, FollowMsgAdapter.FollowMsgViewHolder>(),
    MessageHelper.MessageListener {

    companion object {
        fun newInstance() = FollowMsgFragment()
    }

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var redPointManager: BeautyRedPointManager

    @Inject
    lateinit var userHelper: UserHelper

    @Inject
    lateinit var msgBoxHelper: MessageHelper

    /**
     * Created in initView. The later !! uses in onDataLoaded and onSuccess depend on initView
     * having run first.
     */
    private var adapter: FollowMsgAdapter? = null

    /**
     * Holds the loading dialog opened by onDeleteAllClick, so onSuccess or onError can dismiss it.
     * It stays null if the context was gone at that time.
     */
    private var progressDialog: Dialog? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to happen here, because reading any lateinit field before it is assigned
        // throws UninitializedPropertyAccessException.
        AppContext.appComponent.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_msg_list_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is registered before any delete can start, so the result of that delete
        // reaches this fragment.
        msgBoxHelper.setListener(this)
        initView()
    }

    private fun initView() {
        toolbar.back = { pop() }
        toolbar.title = getString(R.string.follow_me_title)
        toolbar.tvConfirmEnable = true
        toolbar
            .tvConfirmText = getString(R.string.menu_del_all)
        toolbar.menuConfirmCallback = { onDeleteAllClick() }

        adapter = FollowMsgAdapter()
        // A tap opens the follower's profile only when the bean carries a user id. The user object
        // is passed along with the id.
        adapter!!.itemClickListener = { data, _ ->
            data.user?.id?.let { uid ->
                UiUtils.startChildFragment(this, OtherUserFragment.newInstance(uid, data.user))
            }
        }

        // Logged-in path: page 1 loads at once, and the empty view's reload action requests page 1
        // again.
        if (userHelper.isLoggedIn()) {
            adapter?.setFooterLoading()
            emptyReloadView.emptyType = 4
            getData(page = 1)

            initEmptyView(
                emptyReloadView,
                srlMsgList,
                rvMsgList,
                adapter
            ) {
                getData(1)
            }
        } else {
            // Logged-out path: the list container is hidden and the empty view becomes a login
            // prompt.
            emptyReloadView.setVisibleIf { true }
            srlMsgList.setVisibleIf { false }

            emptyReloadView.setEmptyIcon(R.drawable.ic_no_msg)
            emptyReloadView.setEmptyTitle(getString(R.string.msg_to_login_tip))
            emptyReloadView.showReloadButton(getString(R.string.go_to_login), R.drawable.shape_round_rect_accent)
            emptyReloadView.setEmptyReloadTextColor(R.color.white)
            // The whole empty view acts as the login button. After login succeeds, it swaps the
            // views back and runs the same setup as the logged-in branch.
            emptyReloadView.setOnThrottledClickListener {
                ensureLoginForFragment {
                    emptyReloadView.setVisibleIf { false }
                    srlMsgList.setVisibleIf { true }

                    emptyReloadView.emptyType = 4
                    getData(page = 1)

                    initEmptyView(
                        emptyReloadView,
                        srlMsgList,
                        rvMsgList,
                        adapter
                    ) {
                        getData(1)
                    }
                }
            }
        }
    }

    /**
     * Asks the user to confirm first. On confirm it shows a loading dialog and sends the
     * "fan_del_all" tag, which onSuccess checks before it resets the list.
     */
    private fun onDeleteAllClick() {
        context?.let {
            it.createAlertBuilderWithMessage(getString(R.string.set_all_msg_del_tip)).showConfirmDialog {
                progressDialog = context?.run {
                    showLoadingDialog()
                }
                msgBoxHelper.deleteAllMessages("fan_del_all")
            }
        }
    }

    override fun onError(error: ResponseError) {
    }

    override fun refresh() {
    }

    /**
     * Requests 20 items per page, the same as FollowMsgAdapter's default pageSize.
     */
    override fun createRequest(page: Int): io.reactivex.Observable<Response<ListResponse<FollowMsgBean>>> {
        return api.messageBoxesFansList(page, 20)
    }

    override fun onDataLoaded(data: ListResponse<FollowMsgBean>, page: Int) {
        context?.let {
            data?.run { adapter!!.loadResult(page, this) }

            // 标记新消息已阅读
            if (redPointManager.getUnreadCount(RedPointEvent.NewFollowMsg) > 0) {
                // Runs only while the manager reports unread follow messages, so the mark-read
                // call happens once and not on every page or reload. The server is told under
                // "fan_read_all" first. Then the local count is cleared, the PersonalTab group is
                // notified, and the red point is hidden.
                msgBoxHelper.markAllRead(it, "fan_read_all")
                redPointManager.clearUnread(RedPointEvent.NewFollowMsg)
                redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
                redPointManager.hideRedPoint(RedPointEvent.NewFollowMsg)
                redPointManager.notifyRedPointChanges()
            }
            // Delete-all is offered only while the adapter holds at least one item. For example,
            // an empty first page hides it.
            toolbar.tvConfirmIsVisible = adapter!!.getDataCount() > 0
        }
    }

    /**
     * Called for every MessageHelper action, and the loading dialog is dismissed first in every
     * case. Only the delete-all tag resets the state. A "fan_read_all" result changes nothing
     * here.
     */
    override fun onSuccess(action: String?) {
        progressDialog?.run { dismissSafely(this) }
        if (action === "fan_del_all") {
            redPointManager.hideRedPoint(RedPointEvent.NewFollowMsg)
            redPointManager.notifyRedPointChanges()
            redPointManager.clearUnread(RedPointEvent.NewFollowMsg)
            redPointManager.notifyUnreadChange(RedPointGroup.PersonalTab)
            // Replaces the list with an empty first page, so updateEmptyState can show the empty
            // view.
            adapter!!.loadPage(1, emptyList(), true)
            toolbar.tvConfirmIsVisible = false
            updateEmptyState()
        }
    }

    /**
     * A failure of any action, including mark-read, shows the returned message as a toast when a
     * context is present.
     */
    override fun onError(action: String?, code: Int, errorMsg: String) {
        progressDialog?.run { dismissSafely(this) }
        context?.run { showToastMessage(errorMsg) }
    }

    override fun onDestroyView() {
        // The listener is cleared before the view is destroyed, so late results no longer reach
        // this fragment.
        msgBoxHelper.clearListener()
        super.onDestroyView()
    }
}
