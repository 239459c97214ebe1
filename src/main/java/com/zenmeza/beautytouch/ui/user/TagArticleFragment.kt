package com.zenmeza.beautytouch.ui.user

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.article.ArticleAdapter
import com.zenmeza.beautytouch.ui.article.ArticleListFragment2
import com.zenmeza.common.data.model.TopArticleList
import io.reactivex.Observable
import kotlinx.android.synthetic.main.fragment_tag_article_list.*
import retrofit2.Response

/**
 * Articles of one tag under a title bar: "psychologicals" lists the psychology tests, "votes" the
 * votes, any other key the articles tagged with it.
 */
class TagArticleFragment : ArticleListFragment2() {

    companion object {
        fun newInstance(tagKey: String) = TagArticleFragment().apply {
            arguments = Bundle().apply { putString("tag_key", tagKey) }
        }
    }

    /**
     * Read from the arguments, with an empty key when none was given.
     */
    private val tagKey: String
        get() = arguments?.getString("tag_key") ?: ""

    /**
     * This is lazy because newInstance sets the arguments only after construction, and a plain
     * initializer would read no tag key.
     */
    override val adapter: ArticleAdapter by lazy { ArticleAdapter(false, tagKey) }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.fragment_tag_article_list, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar.back = { pop() }
        // Keys other than the two special ones are shown as they are as the title.
        toolbar.title = when (tagKey) {
            "psychologicals" -> getString(R.string.psychological_test_title)
            "votes" -> getString(R.string.vote_title)
            else -> tagKey
        }
    }

    /**
     * The two special keys have lists of their own. Every page asks for 20 articles.
     */
    override fun requestArticles(page: Int, refresh: Boolean): Observable<Response<TopArticleList>>? = when (tagKey) {
        "psychologicals" -> forumApi.getPsychologicalList(page, 20)
        "votes" -> forumApi.getVoteList(page, 20)
        else -> forumApi.getArticleTagList(tagKey, page, 20)
    }

    override fun getCacheKey(): String? = null

    override fun isTipEnabled(): Boolean = false

    override fun onPageLoaded(page: Int) {
    }

    override fun onArticleClick(article: Article) {
    }
}
