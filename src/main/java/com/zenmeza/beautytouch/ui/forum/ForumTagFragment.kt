/*
 * Shows the forum posts for a single tag, passed in as the "tag" argument by newInstance and read
 * back in onCreate after injecting Api and UserHelper. onViewCreatedRefresh loads the tag's
 * details into the adapter header and keeps them for the send button, while fetchPosts pages posts
 * through api.postsTagList. Each list scroll re-checks where the header sits and switches the
 * title bar between a transparent and a white style. RxBus registration runs from onViewReady to
 * onDestroyView, and while registered, posts created for this tag are inserted into the list.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.os.Bundle
import android.support.v4.content.ContextCompat
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.data.module.ForumTagDetailData
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.getStatusBarHeight
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.utils.showToastMessage
import com.zenmeza.common.data.helper.UserHelper
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.common.ui.CreateForumPostEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.period.analytics.Analytics
import io.reactivex.Observable
import javax.inject.Inject
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe

class ForumTagFragment : ForumListFragment() {

    companion object {
        /**
         * The "tag" key must match the one onCreate reads, or tag stays null and no detail, posts
         * or analytics are loaded.
         */
        fun newInstance(tag: String): ForumTagFragment {
            val bundle = Bundle()
            bundle.putString("tag", tag)

            val fragment = ForumTagFragment()
            fragment.arguments = bundle

            return fragment
        }
    }

    @Inject
    lateinit var api: Api

    @Inject
    lateinit var dataHelper: UserHelper

    private var tag: String? = null
    private var tagInfo: ForumTagDetailData? = null

    /**
     * Reused by every scroll callback so getLocationOnScreen writes into one buffer instead of a
     * new array per frame.
     */
    private val locationOnScreen = IntArray(2)

    private var screenHeight = 0
    private var titleBarHeight = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AppContext.appComponent.inject(this)

        tag = arguments?.getString("tag")
    }

    override fun getPinnedPosts(): List<ForumPost> {
        return emptyList()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_forum_tag_list_layout, container, false)
    }

    override fun onViewReady(view: View, savedInstanceState: Bundle?) {
        val context = context ?: return

        requireView().findViewById<ImageView>(R.id.ivBack).run {
            setOnThrottledClickListener { pop() }
            setImageResource(R.drawable.ic_bt_back_white)
        }
        requireView().findViewById<TextView>(R.id.tvTitle).run {
            text = this@ForumTagFragment.tag
        }
        requireView().findViewById<ImageView>(R.id.ivSendForum).setOnThrottledClickListener {
            tagInfo?.redirectUrl?.let { url ->
                BrowserUtils.openUrl(context, url)
            }
        }
        // screenHeight holds the status bar height, which updateTitleBar uses as the reference
        // line for the header's top edge.
        screenHeight = context.getStatusBarHeight()
        titleBarHeight = context.dpToPx(56f).toInt()

        requireView().findViewById<RecyclerView>(R.id.rvList).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                updateTitleBar()
            }
        })

        RxBus.get().register(this)
    }

    override fun createAdapter(viewType: Int): ForumAdapter {
        return ForumTagAdapter(startPage = 20)
    }

    override fun getInitialPosts(): List<ForumPost>? {
        return null
    }

    override fun fetchPosts(page: Int, pageSize: Int): Observable<retrofit2.Response<ListResponse<ForumPost>>>? {
        // pageSize is ignored and 20 is always requested; a null tag yields a null source.
        return tag?.let { api.postsTagList(page, 20, it) }
    }

    override fun setPosts(cache: List<ForumPost>) {

    }

    /**
     * Page 1 is logged as a refresh and later pages as load-more; nothing is logged without a tag.
     */
    override fun onPageLoaded(page: Int) {
        tag?.let {
            if (page == 1) {
                Analytics.getInstance().logTagListRefresh(it)
            } else {
                Analytics.getInstance().logTagListLoadMore(it)
            }
        }
    }

    private fun updateTitleBar() {
        val context = context ?: return

        // Child 0 is the first visible row, not adapter position 0; with no children the title bar
        // keeps its current style.
        val firstItemView = requireView().findViewById<RecyclerView>(R.id.rvList).getChildAt(0)
        if (firstItemView != null) {
            if (firstItemView is ForumTagHeaderView) {
                // Switch to the opaque title bar once the header has scrolled up under it
                firstItemView.getLocationOnScreen(locationOnScreen)
                // For example, with a status bar of 72 and a title bar of 168, a header top at
                // y=72 gives 0 and stays transparent, while y=-100 gives 172 and switches to
                // white.
                val visibleHeaderHeight = screenHeight - locationOnScreen[1]
                setTitleBarStyle(context, visibleHeaderHeight >= titleBarHeight)
            } else {
                // Any other first row means the header has scrolled fully off, so the bar is
                // always white.
                setTitleBarStyle(context, true)
            }
        }
    }

    /**
     * White mode pairs a white background with the dark back icon and shows the title and divider;
     * the other mode reverses all four.
     */
    private fun setTitleBarStyle(context: Context, isWhiteMode: Boolean) {
        if (isWhiteMode) {
            requireView().findViewById<FrameLayout>(R.id.titleContainer).setBackgroundColor(ContextCompat.getColor(context, R.color.white))
            requireView().findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_bt_back)
        } else {
            requireView().findViewById<FrameLayout>(R.id.titleContainer).setBackgroundColor(ContextCompat.getColor(context, R.color.transparent))
            requireView().findViewById<ImageView>(R.id.ivBack).setImageResource(R.drawable.ic_bt_back_white)
        }

        requireView().findViewById<TextView>(R.id.tvTitle).setVisibleIf { isWhiteMode }
        requireView().findViewById<View>(R.id.divider).setVisibleIf { isWhiteMode }
    }

    /**
     * tagInfo is set here and read by the send button's click handler; the header is filled only
     * when the adapter is a ForumTagAdapter, and load errors surface as a toast.
     */
    override fun onViewCreatedRefresh() {
        tag?.let { tag ->
            api.postsTagDetail(tag)
                .bindLifecycle(this)
                .subscribeQuietly({
                    it.data.data?.let { tagData ->
                        tagInfo = tagData
                        (adapter as? ForumTagAdapter)?.setHeaderData(tagData)

                        // The button is only ever made visible here, never hidden, so a later
                        // refresh without a URL leaves it showing.
                        if (!TextUtils.isEmpty(tagData.redirectUrl)) {
                            requireView().findViewById<ImageView>(R.id.ivSendForum).run {
                                if (!isShown) {
                                    setVisibility(View.VISIBLE)
                                }
                            }
                        }
                    }
                },
                    {
                        context?.showToastMessage(it.errorMessage)
                    })
        }
    }

    override fun onDestroyView() {
        // Unregistering before the view goes away matters because onCreatePost calls requireView,
        // which throws once the view is destroyed.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    @Subscribe
    fun onCreatePost(event: CreateForumPostEvent) {
        if (tag?.isNotBlank() == true) {
            // A post matches on either its local tag or its server tag content.
            if (event.forumPost.localTag == tag || event.forumPost.tag?.content == tag) {
                if (event.isUploaded) {
                    // An uploaded post replaces the entry with the same preventRepeatUuid, or is
                    // prepended if none matches, so the pending copy is not duplicated.
                    adapter?.replaceOrPrepend({ it is ForumPost && it.preventRepeatUuid == event.forumPost.preventRepeatUuid }, event.forumPost)
                } else {
                    addPost(event.forumPost)
                    // The pending post is added and the list jumps to the top so it is visible.
                    requireView().findViewById<RecyclerView>(R.id.rvList).scrollToPosition(0)
                }
            }
        }
    }
}
