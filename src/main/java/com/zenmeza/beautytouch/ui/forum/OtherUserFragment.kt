/*
 * Shows another user's profile: a collapsing header with name, avatar and idol and fan counts,
 * above a two-tab pager of that user's posts. The arguments give the user id and an optional
 * cached UserStats, which is bound at once and then replaced by a fresh copy from
 * api.getOtherUser. The follow control is hidden when the id matches the signed-in user. While the
 * view exists, an RxBus subscription keeps the fan count current, and an app bar offset listener
 * shows the compact title once the large avatar has scrolled past its own height.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.design.widget.AppBarLayout
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.OnApplyWindowInsetsListener
import android.support.v4.view.ViewCompat
import android.support.v4.view.WindowInsetsCompat
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.user.FollowListFragment
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setGoneIf
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.base.BaseFragment
import javax.inject.Inject
import kotlinx.android.synthetic.main.fragment_other_layout.*

class OtherUserFragment : BaseFragment() {

    private var userId: String? = null
    private var otherUser: UserStats? = null
    // Screen Y of the large avatar, recorded on the first offset callback; 0 means it has not been
    // recorded yet.
    private var initialTop = 0
    // The same array is reused by getLocationOnScreen on every scroll callback.
    private val location = IntArray(2)

    private val offsetListener = object : AppBarLayout.OnOffsetChangedListener {
        override fun onOffsetChanged(appBarLayout: AppBarLayout, verticalOffset: Int) {
            updateTitleAlpha()
        }
    }

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var userHelper: UserHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must run before onViewCreated reads api and userHelper, because reading a
        // lateinit field earlier throws.
        AppContext.appComponent.inject(this)
        userId = arguments?.getString(ARG_ID)
        otherUser = arguments?.getParcelable(ARG_USER)
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_other_layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without a context or a user id, nothing is set up: no views, no request and no bus
        // registration.
        val context = context ?: return
        val userId = userId ?: return
        ViewCompat.setOnApplyWindowInsetsListener(collapsingToolbar, InsetsListener)
        setupViews(userId)
        // The cached user from the arguments fills the header before the network answers, and the
        // follow control is only initialised for someone other than the signed-in user.
        otherUser?.let {
            bindUserInfo(it)
            if (userHelper.userId != userId) {
                followView.initData(it)
            }
        }
        // The request is tied to this fragment's lifecycle. On success the server copy overwrites
        // otherUser and is bound again; on failure its error message is shown as a toast.
        api.getOtherUser(userId).bindLifecycle(this).subscribeQuietly({ result ->
            otherUser = result.data.data
            otherUser?.let {
                bindUserInfo(it)
                if (userHelper.userId != userId) {
                    followView.initData(it)
                }
            }
        }, {
            context.showToastMessage(it.errorMessage)
        })

        // This is paired with unregister in onDestroyView, so follow events only arrive while the
        // views exist.
        RxBus.get().register(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        RxBus.get().unregister(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // A safe call is used because the synthetic view can already be null once the view is
        // destroyed.
        appbarLayout?.removeOnOffsetChangedListener(offsetListener)
    }

    private fun setupViews(userId: String) {
        // The child fragment manager keeps the tab pages nested in this fragment.
        vpCenter.adapter = TabPagerAdapter(userId, childFragmentManager)
        tabLayoutCenter.setupWithViewPager(vpCenter)

        ivBack.setOnThrottledClickListener {
            pop()
        }
        tvIdols.setOnThrottledClickListener {
            openIdolList()
        }
        tvIdolsCount.setOnThrottledClickListener {
            openIdolList()
        }
        tvFans.setOnThrottledClickListener {
            openFanList()
        }
        tvFansCount.setOnThrottledClickListener {
            openFanList()
        }

        appbarLayout.addOnOffsetChangedListener(offsetListener)
    }

    private fun bindUserInfo(user: UserStats) {
        // This skips binding when the fragment is detached, for example when a late network result
        // arrives.
        if (context == null) {
            return
        }
        tvTitleName.text = user.name
        tvName.text = user.name

        user.avatar?.let { avatar ->
            ivTitleHead.loadImageInDp(avatar, 28)
            ivHead.loadImageInDp(avatar, 70)
        }

        tvIdolsCount.text = ResourceHelper.intToString(user.idolsCount)
        tvFansCount.text = ResourceHelper.intToString(user.fansCount)

        followView.setGoneIf {
            userHelper.userId == userId
        }
    }

    private fun openFanList() {
        userId?.apply {
            UiUtils.startChildFragment(this@OtherUserFragment, FollowListFragment.newInstance(this, true))
        }
    }

    private fun openIdolList() {
        userId?.apply {
            UiUtils.startChildFragment(this@OtherUserFragment, FollowListFragment.newInstance(this, false))
        }
    }

    // This ignores events for other users. It changes fansCount on the event's own object, not on
    // otherUser: with 10 fans and currentUserFollowIt true, it shows 11.
    @Subscribe(thread = EventThread.MAIN_THREAD, tags = [Tag("event_user_follow_change")])
    fun onFollowStatusChange(user: UserStats) {
        if (this.userId != user.id) {
            return
        }

        if (user.currentUserFollowIt) {
            user.fansCount += 1
        } else {
            user.fansCount -= 1
        }
        tvFansCount.text = ResourceHelper.intToString(user.fansCount)
    }

    companion object {
        private const val ARG_ID = "id"
        private const val ARG_USER = "user"

        /**
         * The user is stored only when non-null, so onCreate then reads a null otherUser and waits
         * for the fetch.
         */
        fun newInstance(id: String, user: UserStats? = null) =
                OtherUserFragment().apply {
                    arguments = Bundle().apply {
                        putString(ARG_ID, id)
                        user?.apply {
                            putParcelable(ARG_USER, user)
                        }
                    }
                }
    }

    private object InsetsListener : OnApplyWindowInsetsListener {
        override fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
            // Passes the insets through unchanged
            return insets
        }
    }

    // This works out how far the avatar has moved up since the first reading. With initialTop 300
    // and a current Y of 200, the offset is 100; the title shows once this reaches the avatar's
    // height, or 70dp in pixels if ivHead is gone.
    private fun updateTitleAlpha() {
        val context = context ?: return
        ivHead?.getLocationOnScreen(location)
        if (initialTop == 0) {
            initialTop = location[1]
        }
        val offset = initialTop - location[1]
        val threshold = ivHead?.height
                ?: context.dpToPx(70F).toInt()
        val visible = offset >= threshold

        ivTitleHead?.setVisibleIf { visible }
        tvTitleName?.setVisibleIf { visible }
    }

    inner class TabPagerAdapter(private val userId: String, fm: FragmentManager) : FragmentPagerAdapter(fm) {
        /**
         * The tab titles come from one of two arrays, depending on whether this profile belongs to
         * the signed-in user.
         */
        private val titles = if (TextUtils.equals(userId, this@OtherUserFragment.userHelper.userId)) {
            ResourceHelper.getStringArray(R.array.topic_about_me_title)
        } else {
            ResourceHelper.getStringArray(R.array.topic_about_hit_title)
        }

        override fun getItem(p: Int): Fragment {
            // Position 0 is the user's posts; every other position, in practice 1, is the
            // comment-related posts, matching the fixed count of 2.
            return when (p) {
                0 -> ForumPostsFragment.newInstance(userId)
                else -> CommentRelatedPostsFragment.newInstance(userId)
            }
        }

        override fun getPageTitle(pos: Int): CharSequence? {
            // getOrNull gives a null title rather than throwing when the array is missing or
            // shorter than the count.
            return titles?.getOrNull(pos)
        }

        override fun getCount(): Int {
            return 2
        }
    }
}
