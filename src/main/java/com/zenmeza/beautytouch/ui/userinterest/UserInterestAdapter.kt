/*
 * Displays a header row followed by a list of ArticleSection entries, each shown either as a group
 * title or as a selectable section cell, and tracks which section ids the user has picked. Every
 * adapter position is shifted by one because position 0 is the header, so getItemViewType,
 * onBindViewHolder and the span lookup all read items at position - 1. Tapping a section's add
 * control toggles its id in selectedInterests and redraws the whole list so the selected marks are
 * rebound. The span lookup is installed only when the RecyclerView uses a GridLayoutManager.
 */
package com.zenmeza.beautytouch.ui.userinterest

import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.facebook.drawee.view.SimpleDraweeView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.loadImageInDp
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import unnamed.ArticleSection
import java.lang.ref.WeakReference

class UserInterestAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Held weakly so the adapter does not keep the attached RecyclerView from being collected.
     */
    private var recyclerViewRef: WeakReference<RecyclerView>? = null
    private val items = mutableListOf<ArticleSection>()
    /**
     * Assigning a new set redraws every row so the selected marks match it; add and remove calls
     * on the current set bypass this setter.
     */
    var selectedInterests = mutableSetOf<String>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    fun setItems(data: List<ArticleSection>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Returns the same set the adapter mutates, so the caller sees later toggles.
     */
    fun getSelectedSet() = selectedInterests

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
            when (viewType) {
                1 -> HeaderViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_section_header, parent, false))
                2 -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_forum_section, parent, false)
                    SectionViewHolder(v)
                }
                3 -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_forum_section_title, parent, false)
                    GroupTitleViewHolder(v)
                }
                else -> {
                    val v = LayoutInflater.from(parent.context).inflate(R.layout.item_forum_section, parent, false)
                    SectionViewHolder(v)
                }
            }


    /**
     * One extra row for the header, so an empty list still shows the header alone.
     */
    override fun getItemCount(): Int = items.size + 1

    /**
     * Example: position 3 reads items[2]; a title there gives type 3, otherwise 2.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            position == 0 -> 1
            items.getOrNull(position - 1)?.isTitle == true -> 3
            else -> 2
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // At position 0 the index is -1, so getOrNull yields null and the header is left unbound.
        val item = items.getOrNull(position - 1)
        item?.run {
            if (holder is UserInterestAdapter.GroupTitleViewHolder) {
                holder.itemView.findViewById<TextView>(R.id.tvForumSectionGroupTitle).text = this.name
            } else if (holder is UserInterestAdapter.SectionViewHolder) {
                holder.bind(this)
                holder.itemView.findViewById<ImageView>(R.id.ivAddInterest).isSelected = selectedInterests.contains(this.id)
                // The listener is replaced on each bind, so it toggles the id of the item this
                // recycled view currently shows.
                holder.itemView.findViewById<FrameLayout>(R.id.layoutAddInterest).setOnThrottledClickListener {
                    if (selectedInterests.contains(this.id)) {
                        selectedInterests.remove(this.id)
                    } else {
                        selectedInterests.add(this.id)
                    }
                    // A full refresh rebinds every visible section, which updates this cell's
                    // isSelected state.
                    notifyDataSetChanged()
                }
            }
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        recyclerViewRef = WeakReference(recyclerView)
        // Without a grid manager the method returns here and no span lookup is set.
        val gridLayoutManager = (recyclerView.layoutManager as? GridLayoutManager) ?: return
        // The header and group titles take the whole row, sections one cell each
        gridLayoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                return if (position == 0) {
                    4
                } else {
                    // A null item, such as a position past the list, falls to else and gets one
                    // cell.
                    when (items.getOrNull(position - 1)?.isTitle) {
                        true -> 4
                        else -> 1

                    }
                }
            }
        }
    }

    class HeaderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    class SectionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(item: ArticleSection) {
            with(itemView) {
                findViewById<TextView>(R.id.tvForumSectionTitle).text = item.name
                // With no logo the image view is not reset, so it keeps whatever it last loaded.
                item.logo?.let {
                    findViewById<SimpleDraweeView>(R.id.ivForumSection).loadImageInDp(it, 56)
                }
            }
        }
    }

    class GroupTitleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
}
