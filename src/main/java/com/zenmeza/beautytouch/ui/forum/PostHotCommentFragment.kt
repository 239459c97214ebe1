/*
 * Lists the hot comments of a single forum post by filling in the hooks of CommentListFragment.
 * newInstance stores the post id and, if there is one, the post itself in the arguments, and
 * onCreate reads them back. observePost hands the stored post straight to the callback, or loads
 * the post by id when none was passed. Comment pages come from the hot-comments endpoint through
 * fetchCommentPage, while fetchComments returns null and no all-comments header is created.
 */
package com.zenmeza.beautytouch.ui.forum

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietlyWithErrorCode
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.data.module.CommentTitle
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.common.CommentAdapter
import com.zenmeza.beautytouch.ui.common.CommentListFragment
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response

class PostHotCommentFragment: CommentListFragment<ForumPost>() {

    private var postId: String? = null
    /**
     * When present, this parcelled post lets observePost skip the network request.
     */
    private var post2: ForumPost? = null

    @Inject
    lateinit var forumApi: ForumApi

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before observePost or fetchCommentPage use forumApi.
        AppContext.appComponent.inject(this)

        // Keys must match the ones written in newInstance.
        postId = arguments?.getString("id")
        post2 = arguments?.getParcelable("data")
    }

    override fun getCommentInputType(): CommentInputView.CommentType {
        return CommentInputView.CommentType.contents
    }

    override fun onPostLoaded(post: ForumPost) {
        // The title is fixed and does not depend on the loaded post.
        setTitleRes(R.string.hot_comment_title)
    }

    override fun createAllCommentsHeader(count: Int): CommentTitle? {
        return null
    }

    override fun createAdapter(pool: RecyclerView.RecycledViewPool, width: Int): CommentAdapter {
        return CommentAdapter(pool, width)
    }

    override fun getPostId(): String? {
        return postId
    }

    override fun observePost(id: String, callback: (post: ForumPost, hosted: Boolean) -> Unit) {
        val post = post2
        if (post != null) {
            // The hosted flag is false in both branches.
            callback(post, false)
        } else {
            // The request is bound to this fragment's lifecycle, and the callback runs only when
            // the response carries a non-null post.
            forumApi.getForumPostDetail(id, "")
                    .bindLifecycle(this)
                    .subscribeQuietlyWithErrorCode({ response ->
                        response.data.data?.let { callback(it, false) }
                    })
        }
    }

    override fun fetchComments(id: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>>? {
        return null
    }

    // Comment target type used by this list
    override fun getPostType(): String {
        return "topic"
    }

    override fun fetchCommentPage(id: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>> {
        // Page and page size are passed to the hot-comments endpoint unchanged.
        return forumApi.getForumPostHotComments(id, page, pageSize)
    }

    companion object {
        fun newInstance(id: String, post: ForumPost?): PostHotCommentFragment {
            val bundle = Bundle()
            bundle.putString("id", id)
            // The "data" key is left out for a null post, so onCreate reads null and observePost
            // fetches the post by id.
            if (post != null) {
                bundle.putParcelable("data", post)
            }

            val fragment = PostHotCommentFragment()
            fragment.arguments = bundle
            return fragment
        }
    }
}
