/*
 * Shows forum broadcast posts in a MarqueeTextView, first from the cached list under
 * "post_broadcast" at construction and then from the network whenever refresh is called. Both
 * sources replace tips and go through buildTipTexts, which turns each usable bean into one line,
 * optionally prefixed by the author's name in a highlight color. It hides the whole view when no
 * line results. A tap on a ticker line uses its position to pick the bean from tips, logs an
 * analytics event and opens that post's detail screen.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.support.v4.content.ContextCompat
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.http.subscribeQuietly
import com.zenmeza.beautytouch.data.module.PostBroadcastBean
import com.zenmeza.beautytouch.ui.startFragment
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import kotlinx.android.synthetic.main.view_new_forum_tip_layout.view.*

/**
 * Broadcast view on the new forum page
 */
class NewForumTipView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    //api
    lateinit var api: Api
    lateinit var cacheManager: CacheManager

    private var tips: List<PostBroadcastBean>? = null

    init {
        LayoutInflater.from(context).inflate(R.layout.view_new_forum_tip_layout, this)
        // Injection must run before initData, which reads the lateinit cacheManager.
        AppContext.appComponent().inject(this)
        initData()
    }

    private fun initData() {
        //marquee text view
        marqueeTextView.marqueeTextViewClickListener = {
            tips?.isNotEmpty()
            if (it >= 0 && tips!!.size > it) {
                // Only beans whose post carries a postId open a detail screen.
                tips!![it].post?.postId?.let { postId ->
                    AnalyticsUtils.logEvent(context, AnalyticsEvent.new_topic_broadcast, Pair("id", postId))
                    context.startFragment(TopicDetailFragment.newInstance(postId))
                }
            }
        }

        //Read data from the cache and display broadcast data
        tips = cacheManager.getList("post_broadcast", PostBroadcastBean::class.java)
        buildTipTexts()
    }

    // A null tips leaves both the ticker text and the visibility unchanged.
    private fun buildTipTexts() {
        if (tips != null) {
            val array = mutableListOf<CharSequence>()
            tips!!.forEach { appendTipText(it, array) }

            marqueeTextView.setTextArrays(array)
            // An empty result, for example when every bean lacks a post, a user or content, hides
            // the view.
            visibility = if (array.isNullOrEmpty()) {
                View.GONE
            } else {
                View.VISIBLE
            }
        }
    }

    private fun appendTipText(
        bean: PostBroadcastBean?,
        list: MutableList<CharSequence>
    ) {
        // Beans without a post, a user or post content produce no line.
        if (bean != null) {
            val post = bean.post
            val user = bean.user
            if (post != null && user != null) {
                post.content?.let {
                    if (!TextUtils.isEmpty(user.name)) {
                        val string = SpannableString(user.name.toString() + " : " + it)
                        val span =
                            ForegroundColorSpan(ContextCompat.getColor(context, R.color.color_topic_name))
                        // The span covers the name and the space after it; for name "Amy" and
                        // content "hi" the text is "Amy : hi" and the span runs from 0 to 4.
                        string.setSpan(span, 0, (user.name!!).length + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                        list.add(string)
                    } else {
                        list.add(it)
                    }
                }
            }
        }
    }

    fun refresh() {
        //Read data from the internet and display broadcast data
        api.getPostBroadcast()
            .subscribeQuietly({
                // A response with null inner data keeps the tips already shown.
                it.data.data?.let { list ->
                    tips = list
                    buildTipTexts()
                }
            })
    }
}
