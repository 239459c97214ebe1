/*
 * Shows the comment list of one article by filling in the hooks of CommentListFragment: the post
 * id, post type, input type, adapter and the source of comment pages. newInstance packs the id and
 * an optional Article into the arguments. onCreate injects forumApi and reads both values back, so
 * it must run before any hook that uses them. observePost gives the passed-in article straight to
 * the callback; if there is none, it loads the article through forumApi. Comment pages are always
 * fetched from the article's hot-comments endpoint.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietlyWithErrorCode
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.common.CommentAdapter
import com.zenmeza.beautytouch.ui.common.CommentListFragment
import com.zenmeza.beautytouch.ui.widget.CommentInputView
import com.zenmeza.common.data.model.ListResponse
import com.zenmeza.framework.AppContext
import io.reactivex.Observable
import javax.inject.Inject
import retrofit2.Response

class ArticleDetailFragment3 : CommentListFragment<Article>() {

    @Inject
    lateinit var forumApi: ForumApi
    private var article: Article? = null
    private var articleId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before forumApi is touched, since a lateinit field throws if it is
        // read before it is set.
        AppContext.appComponent.inject(this)
        articleId = arguments?.getString("id")
        article = arguments?.getParcelable("data")
    }

    override fun getCommentInputType(): CommentInputView.CommentType {
        return CommentInputView.CommentType.contents
    }

    override fun createAdapter(pool: RecyclerView.RecycledViewPool, margin: Int): CommentAdapter {
        return CommentAdapter(pool, margin)
    }

    override fun getPostId(): String? {
        return articleId
    }

    override fun getPostType(): String? {
        // article is set only from the "data" argument, so this is null when newInstance got no
        // article; a post loaded in observePost is not stored here.
        return article?.kind?.key
    }

    override fun fetchComments(id: String, page: Int, size: Int): Observable<Response<ListResponse<Comment>>>? {
        return null
    }

    override fun onPostLoaded(post: Article) {

    }

    override fun fetchCommentPage(id: String, page: Int, size: Int): Observable<Response<ListResponse<Comment>>> {
        // The id, page and size are passed through unchanged to the hot-comments call.
        return forumApi.getArticleHotComments(id, page, size)
    }

    override fun observePost(id: String, callback: (t: Article, needNotifyActivity: Boolean) -> Unit) {
        if (article != null) {
            // Both branches pass false for needNotifyActivity.
            callback(article!!, false)
        } else {
            forumApi.getContentsDetail(id).bindLifecycle(this).subscribeQuietlyWithErrorCode({
                // A reply whose inner data is null never calls back, and errors are handled
                // quietly with no callback either, so the list waits without a post.
                it.data.data?.let { post -> callback(post, false) }
            })
        }
    }

    companion object {
        fun newInstance(id: String, article: Article? = null): ArticleDetailFragment3 {
            return ArticleDetailFragment3().apply {
                arguments = Bundle().apply {
                    putString("id", id)
                    // The "data" key is written only for a non-null article, so in that case
                    // onCreate's getParcelable returns null.
                    article?.apply { putParcelable("data", article) }
                }
            }
        }
    }
}
