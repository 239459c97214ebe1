/*
 * Binds article list items into a RecyclerView, extending KolAdapter with an article-specific
 * layout and view holder. The adapter picks item_article for Article items and defers any other
 * item type to the base class for layout choice, holder creation and binding. On each bind the
 * holder fills title, description, counts, an image grid or a video player, and an optional
 * channel label. Click listeners are attached per bind and forward to the adapter's nullable
 * callbacks.
 */
package com.zenmeza.beautytouch.ui.article

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import com.facebook.drawee.generic.RoundingParams
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.common.GridImagesLayout
import com.zenmeza.beautytouch.ui.common.adapter.KolAdapter
import com.zenmeza.beautytouch.ui.videoview.BeautyTouchVideoView
import com.zenmeza.beautytouch.utils.dpToPx
import com.zenmeza.beautytouch.utils.loadImageByWidthRatio
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.beautytouch.utils.setVisibleIf
import com.zenmeza.framework.BrowserUtils
import com.zenmeza.framework.utils.DateFormatter

open class ArticleAdapter(private var showLabel: Boolean = false, open val comeFrom: String) : KolAdapter<Article>("article", Article::class.java) {
  var onItemClickListener: ((Article) -> Unit)? = null
  var onReadMarkClickListener: (() -> Unit)? = null

  init {
    // Articles are keyed by their text field; any non-Article item yields a null key.
    setKeySelector { return@setKeySelector (it as? Article)?.text }
  }

  override fun getLayoutType(item: Any?) = when (item) {
    is Article -> R.layout.item_article
    else -> super.getLayoutType(item)
  }

  override fun onCreateItemViewHolder(parent: ViewGroup, type: Int) =
    when (type) {
      // Only item_article gets an ArticleViewHolder; every other type falls through to the base
      // adapter.
      R.layout.item_article -> ArticleViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_article, parent, false))
      else -> super.onCreateItemViewHolder(parent, type)
    }

  override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?, position: Int) {
    when (holder) {
      is ArticleViewHolder -> {
        (item as? Article)?.let {
          holder.bind(it, showLabel, comeFrom, position)
          // Listeners are set again on every bind, and the callback properties are read at click
          // time, so assigning onItemClickListener later still takes effect.
          holder.itemView.setOnThrottledClickListener { v ->
            onItemClickListener?.invoke(it)
          }
          holder.itemView.findViewById<TextView>(R.id.tvArticleReadMark)?.setOnThrottledClickListener {
            onReadMarkClickListener?.invoke()
          }
        }

      }
    }
    // The base bind runs for every holder, after the article-specific binding.
    return super.onBindItemViewHolder(holder, item, position)
  }

  companion object {

  }

  open class ArticleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open fun bind(item: Article?, showLabel: Boolean, comeFrom: String, position: Int) {
      // The read mark stays hidden on position 0 even when showRead is true.
      itemView.findViewById<TextView>(R.id.tvArticleReadMark).setVisibleIf {
        item?.showRead == true && position != 0
      }
      //标题
      itemView.findViewById<TextView>(R.id.tvTitle).text = item?.title
      // 描述
      val tv_content = itemView.findViewById<TextView>(R.id.tvContent)
      // Hiding first means a null desc leaves the view gone; an empty desc also stays hidden, and
      // a non-empty one such as "abc" shows it.
      tv_content.visibility = View.GONE
      item?.desc?.let {
        tv_content.setVisibleIf { it.isNotEmpty() }
      }
      tv_content.text = item?.desc
      //阅读次数
      itemView.findViewById<TextView>(R.id.tvViewCount).text = item?.viewTimes?.toString()
      //评论数
      itemView.findViewById<TextView>(R.id.tvCommentCount).text = item?.size?.toString()

      val isVideo = item?.kind == Article.ArticleType.Video
      val imageGridLayout = itemView.findViewById<GridImagesLayout>(R.id.layoutArticleImages)
      // The grid shows only for non-video items whose image list is non-empty with a non-null
      // first entry.
      imageGridLayout.setVisibleIf { !isVideo && item?.imgUrl?.firstOrNull() != null }

      val videoLayout=itemView.findViewById<BeautyTouchVideoView>(R.id.layoutArticleVideo)
      videoLayout.setVisibleIf { isVideo }


      if (!isVideo) {
        item?.imgUrl?.let { imageGridLayout.loadImages(it, item.dimImgUrl) }
      } else {
        item?.let {
          DateFormatter.format("mm:ss", 100L)

          videoLayout.play_from = "article_list"
          videoLayout.loadVideo(url=it.playUrl,position=1,duration = it.videoTime,videoTitle=it.title)
          it.imgUrl?.firstOrNull()?.let {

            // Holders are recycled, so the thumbnail view is added only once and later binds reuse
            // child 0 instead of stacking new views.
            if (videoLayout.thumbContainer.childCount <= 0) {
              videoLayout.thumbContainer.addView(SimpleDraweeView(itemView.context).apply {
                layoutParams = FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
                hierarchy.setPlaceholderImage(R.drawable.drawable_d8)
                hierarchy.roundingParams = RoundingParams.fromCornersRadius(itemView.context.dpToPx(6f))
              })
            }

            (videoLayout.thumbContainer.getChildAt(0) as? SimpleDraweeView)?.loadImageByWidthRatio(it, 0.8f)
          }
          videoLayout.videoId = item.text
          videoLayout.docType = item.kind?.key
          // comeFrom decides which recommend field on the player receives recommendId; any other
          // value sets none of them.
          when(comeFrom){
            "article_detail" -> videoLayout.dtRecom = item.recommendId
            "article_channel" -> videoLayout.pdRecom = item.recommendId
            "article_recommend" -> videoLayout.recomId = item.recommendId
          }

        }
      }
      val akName = item?.channelName?.firstOrNull()
      val akUrl = item?.channelUrl?.firstOrNull()
      val imageView = itemView.findViewById<TextView>(R.id.tvLabel)
      // The label appears only when both a first channel name and a first channel URL exist and
      // showLabel is true; otherwise it is INVISIBLE, so it keeps its layout space.
      if (akName != null && akUrl != null && showLabel) {
        imageView?.visibility = View.VISIBLE
        imageView?.text = akName
      } else
        imageView?.visibility = View.INVISIBLE

      imageView?.setOnThrottledClickListener {
        // The click handler checks the same condition again, so an invisible label opens no URL.
        if (akName != null && akUrl != null && showLabel)
          BrowserUtils.openUrl(it.context, akUrl)
      }

    }
  }
}
