/*
 * Shows pages of forum invite messages in a RecyclerView using a single row type. Each row shows a
 * title, content and an optional image, and passes clicks to a listener set from outside.
 * PagedAdapter calls onCreateItemViewHolder and onBindItemViewHolder. A row is bound only when its
 * item is non-null and its holder is a ForumInviteViewHolder.
 */
package com.zenmeza.beautytouch.ui.user

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.ForumInviteMessage
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener

/**
 * The page size defaults to 20.
 */
class ForumInviteAdapter(pageSize: Int = 20) : PagedAdapter<ForumInviteMessage>(pageSize, null)
{
	/**
	 * Every row reports type 0, so all rows share one layout.
	 */
	override fun getItemType(viewType: Int) = 0

	override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = createInviteViewHolder(parent, viewType)

	private var itemClickListener: ((ForumInviteMessage, Int) -> Unit)? = null

	fun setItemClickListener(listener: ((ForumInviteMessage, Int) -> Unit)?)
	{
		this.itemClickListener = listener
	}

	fun getItemClickListener() = itemClickListener

	protected fun createInviteViewHolder(parent: ViewGroup, viewType: Int): ForumInviteViewHolder
	{
		val view = LayoutInflater.from(parent.context).inflate(R.layout.item_forum_invite_msg_layout, parent, false)
		return ForumInviteViewHolder(view)
	}

	override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: ForumInviteMessage?, position: Int)
	{
		if (item != null && holder is ForumInviteViewHolder)
		{
			holder.bind(item)
			// The listener is read when the click happens, so a listener set after binding still
			// gets the click. The position passed to it is the one captured at bind time.
			holder.itemView.setOnThrottledClickListener({
				getItemClickListener()?.invoke(item, position)
			})
		}
	}

	class ForumInviteViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
	{
		fun bind(item: ForumInviteMessage)
		{
			itemView.findViewById<TextView>(R.id.tvForumInviteTitle).text = item.title
			itemView.findViewById<TextView>(R.id.tvForumInviteContent).text = item.content
			// The image load is skipped when imageUrl is null.
			item.imageUrl?.let { imageUrl ->
				itemView.findViewById<SimpleDraweeView>(R.id.ivForumInvite).loadImageInDp(imageUrl, 60, false)
			}
		}
	}
}
