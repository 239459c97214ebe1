/*
 * Shows the load-more footer state by switching between the tvReload text and the pbLoading
 * spinner for each FooterStatus. Idle, Complete and Error show the text with a different message
 * each, Loading shows only the spinner and Hide shows neither. The views are looked up again on
 * every call.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import com.zenmeza.beautytouch.R

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun setStatus(status: FooterStatus) {
        when (status) {
            FooterStatus.Idle -> {
                itemView.findViewById<TextView>(R.id.tvReload).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tvReload).setText(R.string.more)
            }
            // The reload text is only hidden, so it keeps the message set by the previous status.
            FooterStatus.Loading -> {
                itemView.findViewById<TextView>(R.id.tvReload).visibility = View.GONE
                itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.VISIBLE
            }
            FooterStatus.Complete -> {
                itemView.findViewById<TextView>(R.id.tvReload).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tvReload).setText(R.string.no_more)
            }
            FooterStatus.Error -> {
                itemView.findViewById<TextView>(R.id.tvReload).visibility = View.VISIBLE
                itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE

                itemView.findViewById<TextView>(R.id.tvReload).setText(R.string.click_reload)
            }
            // Both views are gone, but the footer view itself stays in the list.
            FooterStatus.Hide -> {
                itemView.findViewById<TextView>(R.id.tvReload).visibility = View.GONE
                itemView.findViewById<ProgressBar>(R.id.pbLoading).visibility = View.GONE
            }
        }
    }
}
