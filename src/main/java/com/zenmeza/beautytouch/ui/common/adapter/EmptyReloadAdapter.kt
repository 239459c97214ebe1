/*
 * Supplies the empty view that LoadMoreAdapter shows when there is no data and showEmptyFooter()
 * is true; tapping it runs onReload. showEmptyFooter() still defaults to false here, so subclasses
 * must override it for this view to appear.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener

abstract class EmptyReloadAdapter<T> : LoadMoreAdapter<T, RecyclerView.ViewHolder>() {

    /**
     * Null means taps on the empty view do nothing.
     */
    var onReload: (() -> Unit)? = null

    override fun onCreateEmptyViewHolder(parent: ViewGroup): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        return EmptyViewHolder(
            layoutInflater.inflate(
                R.layout.view_empty_reload_layout,
                parent,
                false
            )
        )
    }

    override fun onBindEmptyViewHolder(holder: RecyclerView.ViewHolder) {
        holder.itemView.setOnThrottledClickListener(::onReloadClicked)
    }

    private fun onReloadClicked(view: View) {
        onReload?.invoke()
    }

    class EmptyViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
