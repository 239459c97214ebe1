/*
 * Shows a paged list of users: the fans or followed users of either the logged-in user or another
 * user, or a list of KOL users. onCreate fixes a Type from the arguments that newInstance builds.
 * That Type then drives the analytics event, the toolbar title and which Api call createRequest
 * returns, each with page size 20. Loaded pages arrive in onDataLoaded and go into FollowAdapter
 * by page number, and errors become a toast. While the view exists the fragment is registered on
 * RxBus, so follow changes made elsewhere update the matching row.
 */
package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.base.BaseRecyclerFragment
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.ResponseError
import com.zenmeza.beautytouch.ui.article.BeautyTouchToolbar
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.beautytouch.widget.EmptyReLoadView
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag

class FollowListFragment : BaseRecyclerFragment<ListResponse<UserStats>, FollowAdapter.ViewHolder>() {

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var userHelper: UserHelper
    /**
     * Stays null for the Kol type, which returns before reading the id; the OtherFans and
     * OtherIdols requests need it to be non-null.
     */
    private var userId: String? = null
    //展示的列表类型
    private lateinit var type: Type
    //列表adapter
    private var adapter: FollowAdapter? = null

    //列表类型
    private enum class Type {
        MyFans,
        OtherFans,
        MyIdols,
        OtherIdols,
        Kol
    }

    companion object {
        /**
         * @param id      当id等于当前登录的id时，为“我”的界面，其它情况下为“他人”的界面
         * @param isFollowList 为ture判断是粉丝列表，false为关注列表
         * @param isKol 为true 为查看kol列表
         */
        fun newInstance(id: String? = null, isFollowList: Boolean? = null, isKol: Boolean? = false): FollowListFragment {
            // is_follow_list is written only when given, so a null isFollowList falls back to true
            // (fans) in onCreate; a null isKol is not written and reads back as false.
            val bundle = Bundle()
            bundle.putString("id", id)
            isFollowList?.let {
                bundle.putBoolean("is_follow_list", it)
            }
            isKol?.let {
                bundle.putBoolean("is_kol", it)
            }
            val fragment = FollowListFragment()
            fragment.arguments = bundle
            return fragment
        }
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        AppContext.appComponent.inject(this)

        // The KOL flag overrides every other argument and skips the id lookup, so userId stays
        // null.
        if (arguments?.getBoolean("is_kol") == true) {
            type = Type.Kol
            return
        }

        userId = arguments?.getString("id")
        val isFollowList = arguments?.getBoolean("is_follow_list", true) ?: true
        // The My/Other split compares the passed id with the logged-in user's id: e.g.
        // newInstance("42", false) gives MyIdols when the logged-in id is "42" and OtherIdols
        // otherwise.
        type = if (userId == userHelper.userId) {
            if (isFollowList) Type.MyFans else Type.MyIdols
        } else {
            if (isFollowList) Type.OtherFans else Type.OtherIdols
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.fragment_follow_list_layout, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // type is already set here because onCreate runs before the view is created; reading the
        // lateinit earlier would throw.
        context?.let {
            AnalyticsUtils.track(it,
                    AnalyticsEvent.follow_list,
                    "type" to type.name)
        }
        initViews()
        // Registration follows the view lifetime and is paired with the unregister in
        // onDestroyView, so follow events reach the adapter only while the list views exist.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    private fun initViews() {
        val context = context ?: return

        adapter = FollowAdapter()
        adapter?.setOnUserClickListener(object : FollowAdapter.OnUserClickListener {
            override fun onItemClick(user: UserStats?) {
                // Rows with no user or no id ignore the tap; otherwise the tapped user's profile
                // is pushed.
                user?.id?.let {
                    start(OtherUserFragment.newInstance(it))
                }

            }
        })

        val toolbar = requireView().findViewById<BeautyTouchToolbar>(R.id.toolbar)
        toolbar.title = when (type) {
            FollowListFragment.Type.MyFans -> context.getText(R.string.my_fans_title)
            FollowListFragment.Type.OtherFans -> context.getText(R.string.other_fans_title)
            FollowListFragment.Type.MyIdols -> context.getText(R.string.my_idols_title)
            FollowListFragment.Type.OtherIdols -> context.getText(R.string.other_idols_title)
            FollowListFragment.Type.Kol -> context.getText(R.string.more_kol_title)
        }
        toolbar.back = {
            pop()
        }
        // The reload callback always requests page 1, so a reload restarts the list from the first
        // page.
        initEmptyView(requireView().findViewById<EmptyReLoadView>(R.id.emptyReloadView),
                requireView().findViewById<SwipeRefreshLayout>(R.id.srlFollowList),
                requireView().findViewById<RecyclerView>(R.id.rvFollowList),
                adapter) {
            getData(1)
        }
    }

    /**
     * For OtherFans and OtherIdols, a null userId yields null instead of a request.
     */
    override fun createRequest(page: Int): Observable<Response<ListResponse<UserStats>>>? = when (type) {
        FollowListFragment.Type.MyFans -> api.myFansList(page, 20)
        FollowListFragment.Type.MyIdols -> api.myIdolsList(page, 20)
        FollowListFragment.Type.OtherFans -> {
            userId?.let {
                api.otherFansList(page, 20, it)
            }
        }
        FollowListFragment.Type.OtherIdols -> {
            userId?.let {
                api.otherIdolsList(page, 20, it)
            }
        }
        FollowListFragment.Type.Kol -> api.kolUsers(page, 20)
    }

    override fun onDataLoaded(result: ListResponse<UserStats>, page: Int) {
        // result is declared non-null, so the let always runs and forwards the page number with
        // the data.
        result?.let {
            adapter?.loadResult(page, it)
        }
    }

    override fun onError(error: ResponseError) {
        context?.let {
            it.showToastMessage(error.errorMessage)
        }
    }

    /**
     * 关注或取消关注时列表同步状态
     */
    @Subscribe(tags = [Tag("event_user_follow_change")],
            thread = EventThread.MAIN_THREAD)
    fun onFollowStatusChange(user: UserStats) {
        // Only the first row whose id equals the event user's id is updated, and only its
        // currentUserFollowIt flag is copied over.
        adapter?.updateFirstMatching({ it.id == user.id }, {
            it.currentUserFollowIt = user.currentUserFollowIt
        })
    }
}
