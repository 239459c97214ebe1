/*
 * Feeds articles into a RecyclerView with one fixed header and no footer. The header comes from
 * the video-article header layout and is filled by ArticleHeaderHolder. It uses the article given
 * to setArticle and the flag given to setShowFollow, so both setters should be called before the
 * header binds. Each row uses ArticleItemHolder, which shows the title, a video marker, the first
 * image and the like and comment counts.
 */
package com.zenmeza.beautytouch.ui.article

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.widget.IconTextButton
import com.zenmeza.beautytouch.utils.DateFormatter
import com.zenmeza.beautytouch.utils.loadThumbnail
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.beautytouch.widget.FollowView
import com.zenmeza.beautytouch.R.id as Ids

class ArticleListItem(pageSize: Int = 20, showFollow: Boolean = false, override val comeFrom: String = "article_detail") : ArticleAdapter(showFollow, comeFrom) {

    /**
     * Data for the header; while it is null, the header view is left unfilled.
     */
    private var article: Article? = null

    private var showFollow = false

    fun resetScrollListener(): String = comeFrom

    fun setArticle(article: Article?) {
        this.article = article
    }

    fun setShowFollow(showFollow: Boolean) {
        this.showFollow = showFollow
    }

    override fun onCreateHeaderViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        return ArticleHeaderHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_article_header_layout, parent, false))
    }

    override fun onBindHeaderViewHolder(holder: RecyclerView.ViewHolder) {
        // Other holder types are ignored, and nothing is bound until an article is set.
        if (holder is ArticleHeaderHolder) {
            article?.let {
                holder.bind(it, showFollow)
            }
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ArticleItemHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_video_article_layout, parent, false))
    }

    /**
     * The header slot always exists, even before setArticle has supplied anything to show.
     */
    override fun showHeader(): Boolean = true

    override fun showFooter(): Boolean = false

    class ArticleHeaderHolder(view: View) : RecyclerView.ViewHolder(view) {

        fun bind(article: Article, followTarget: Boolean) {

            itemView?.apply {
                findViewById<TextView>(Ids.tvArticleTitle).text = article.title
                // Null fields such as avatar or createdAt are skipped, so the old content of those
                // views stays in place and is not cleared.
                article.user?.avatar?.let {
                    findViewById<SimpleDraweeView>(Ids.ivAvatar).loadThumbnail(it)
                }
                findViewById<TextView>(Ids.tvName).text = article.user?.name
                article.createdAt?.apply {
                    findViewById<TextView>(Ids.tvTime).text = DateFormatter.getRelativeTime(this)
                }
                findViewById<TextView>(Ids.tvZanCount).text = article.likesCount.toString()
                // The selected state follows isLiked, so the layout can style a liked count
                // differently.
                findViewById<TextView>(Ids.tvZanCount).isSelected = article.isLiked

                // Follow state is resolved by user id when followTarget is set, otherwise from the user object
                if (followTarget) {
                    article.user?.id?.let {
                        findViewById<FollowView>(Ids.followView).initData(userId = it)
                    }
                } else {
                    article.user?.apply {
                        findViewById<FollowView>(Ids.followView).initData(user = this)
                    }
                }

                // Taps are throttled, and toggleLike receives the plus-one view and the count
                // view.
                findViewById<TextView>(Ids.tvZanCount).setOnThrottledClickListener {
                    article.toggleLike(findViewById(Ids.tvPlusOne), findViewById(Ids.tvZanCount))
                }
            }
        }

    }

    class ArticleItemHolder(view: View) : ArticleAdapter.ArticleViewHolder(view) {

        override fun bind(article: Article?, showFollow : Boolean, comeFrom : String, pageSize: Int) {
            // A null article returns at once, so a recycled row keeps whatever it showed before.
            if (null == article) {
                return
            }

            itemView.run {
                findViewById<TextView>(Ids.tvTitle).text = article.title
                // Shown only when kind is Video; setVisibleIf takes the condition as a lambda.
                findViewById<View>(Ids.ivVideoIcon).setVisibleIf { (article.kind == Article.ArticleType.Video) }
                // Only the first image URL is used, and a null or empty list skips loading,
                // leaving the old image.
                article.imgUrl?.firstOrNull()?.apply {
                    findViewById<SimpleDraweeView>(Ids.ivArticleImg)
                            .loadThumbnail(this)
                }
                findViewById<IconTextButton>(Ids.tvZan).text = article.likesCount.toString()
                // The comment counter reads size, so an article whose size is 12 shows 12.
                findViewById<IconTextButton>(Ids.tvComment).text = article.size.toString()
            }
        }
    }
}
