/*
 * Adds a horizontal row of UserStats as one extra list item at a fixed index, on top of the data
 * rows of AdAdapter. The provider hands over the kolUsers list itself as the item, and
 * getLayoutType, onCreateItemViewHolder and onBindItemViewHolder recognise that row as a List
 * whose last element is a UserStats. setItems replaces the list and calls normalizeItems so that
 * the row is removed or placed again.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.kol.KolView
import com.zenmeza.common.data.model.UserStats
import unnamed.AppConfig

open class KolAdapter<T>(private val sourceName: String, clazz: Class<T>) : AdAdapter<T>(clazz) {
    /**
     * List index, headers not counted, where the row goes: 12 in debug builds and 1 otherwise.
     */
    private val kolRowIndex = if (AppConfig.isDebug) 12 else 1

    var kolUsers: List<UserStats>? = null
        private set

    /**
     * normalizeItems drops the old row, which is not an item of the data class, and asks the
     * provider again, so an empty or null list removes the row.
     */
    fun setItems(items: List<UserStats>?) {
        kolUsers = items
        normalizeItems()
        notifyDataSetChanged()
    }

    init {
        setExtraItemProvider(object : ExtraItemProvider {
            override fun getExtraItem(index: Int): Any? {
                // Only the index equal to kolRowIndex gets the KOL row, and only while kolUsers
                // ends in a non-null element. An empty list gives no KOL row.
                return if (index == kolRowIndex && kolUsers?.lastOrNull() != null) {
                    kolUsers
                } else {
                    null
                }
            }
        })
    }

    override fun getLayoutType(item: Any?): Int {
        // The provider never places an empty list, so last() only sees non-empty lists that came
        // from kolUsers.
        if (item is List<*> && item.last() is UserStats) {
            return R.layout.item_kol
        }
        return super.getLayoutType(item)
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == R.layout.item_kol) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_kol, parent, false)
            return KolViewHolder(v)
        }
        return super.onCreateItemViewHolder(parent, viewType)
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: Any?, index: Int) {
        if (holder is KolViewHolder) {
            // The cast is unchecked; only the last element is tested to be a UserStats.
            if (item is List<*> && item.last() is UserStats) {
                holder.bind(sourceName, item as List<UserStats>)
            }
        } else {
            super.onBindItemViewHolder(holder, item, index)
        }
    }

    /**
     * Passes sourceName on to the KolView together with the users.
     */
    class KolViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(from: String, items: List<UserStats>) {
            itemView.findViewById<KolView>(R.id.kolView).bindUsers(from, items)
        }
    }
}
