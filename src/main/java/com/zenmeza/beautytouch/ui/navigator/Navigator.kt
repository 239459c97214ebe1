/*
 * Opens app screens from a context: user profiles and post details as fragments through UiUtils,
 * and redirect links in the browser through BrowserUtils. The handleRedirect overload that takes a
 * context simply calls openPostDetail.
 */
package com.zenmeza.beautytouch.ui.navigator

import android.content.Context
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.BrowserUtils

object Navigator {

    /**
     * 打开用户页面
     */
    fun openUserProfile(context: Context, user: UserStats) {
        // A user without an id opens nothing.
        user.id?.let {
            UiUtils.startFragment(context, OtherUserFragment.newInstance(it, user))
        }

    }

    /**
     * 打开文章
     *
     * @param postId 文章id
     */
    fun openPostDetail(context: Context, postId: String, post: ForumPost?) {
        UiUtils.startFragment(context, TopicDetailFragment.newInstance(postId, post))
    }

    /**
     * @param url 最初使用的url
     * @param redirectUrl 实际跳转的地址
     */
    fun handleRedirect(url: String?, redirectUrl: String) {
        // Opens redirectUrl with the application context, so no caller context is needed.
        BrowserUtils.openUrl(AppContext.getApplication(), redirectUrl)
    }

    /**
     * A reply row links to its post.
     */
    fun handleRedirect(context: Context, postId: String, post: ForumPost?) = openPostDetail(context, postId, post)
}
