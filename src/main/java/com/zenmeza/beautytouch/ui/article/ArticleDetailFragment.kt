/*
 * Shows one article and its comments by plugging article sources into CommentListFragment.
 * newInstance stores the id and, optionally, an already loaded Article in the arguments. onCreate
 * injects dependencies and reads those arguments back, and this must happen before the base class
 * asks for the post or comments. The post comes from the arguments or from a getContentsDetail
 * request. fetchComments reads hot comments and fetchCommentPage reads the regular comment pages.
 */
package com.zenmeza.beautytouch.ui.article

import android.os.Bundle
import android.support.v7.widget.RecyclerView
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.http.bindLifecycle
import com.zenmeza.beautytouch.data.http.subscribeQuietly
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

class ArticleDetailFragment : CommentListFragment<Article>() {

    companion object {
        fun newInstance(articleId: String, article: Article?) : ArticleDetailFragment {

            val args = Bundle()
            args.putString("article_id", articleId)
            // The article is optional; without it, observePost loads the post by id instead.
            if(null != article) {
                args.putParcelable("article", article)
            }
            val fragment = ArticleDetailFragment()
            fragment.arguments = args
            return fragment
        }
    }

    private var article : Article?= null
    private var articleId : String ?= null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to run first, because every fetch method reads forumApi.
        AppContext.appComponent.inject(this)
        this.article = arguments?.getParcelable("article")
        this.articleId = arguments?.getString("article_id")
    }

    override fun onPostLoaded(post: Article) {
        // Once the post is loaded, text taps open an ArticleDetailFragment3 built from the tapped
        // value.
        textListener = {

            start(ArticleDetailFragment3.newInstance(it))
        }
    }

    override fun getCommentInputType(): CommentInputView.CommentType = CommentInputView.CommentType.contents

    override fun getPostId(): String? {
        return articleId
    }

    override fun getPostType(): String? {
        // Null when no Article came in the arguments, because this field is set only in onCreate.
        return article?.kind?.key
    }

    override fun fetchComments(postId: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>> {
        // Uses the same paging arguments as fetchCommentPage but reads hot comments.
        return forumApi.getArticleHotComments(postId, page, pageSize)
    }

    override fun fetchCommentPage(postId: String, page: Int, pageSize: Int): Observable<Response<ListResponse<Comment>>> {
        return forumApi.getArticleComments(postId, page, pageSize)
    }

    // Uses the article passed in the arguments when present, otherwise loads it by id
    override fun observePost(postId: String, callback: (Article, Boolean) -> Unit) {
        if (null == article) {
            forumApi.getContentsDetail(postId)
                    .bindLifecycle(this)
                    .subscribeQuietly({
                        // If the response carries a null data item, it is ignored and the callback
                        // never fires.
                        it.data.data?.let { post -> callback.invoke(post, false) }
                    })
        } else {
            callback.invoke(article!!, false)
        }
    }

    override fun createAdapter(recyclerViewPool: RecyclerView.RecycledViewPool, commentDetailPage: Int): CommentAdapter {
        return CommentAdapter(recyclerViewPool, commentDetailPage)
    }

    /**
     * Set by the inject call in onCreate; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    @Inject lateinit var forumApi: ForumApi
}
