/*
 * Hosts a horizontal list of user cards plus a "more" link that opens the KOL follow list.
 * bindUsers stores the source tag and attaches a new KolAdapter built from the given users. The
 * same from value tags the more_kol analytics event from both this link and the adapter's trailing
 * card.
 */
package com.zenmeza.beautytouch.ui.kol

import android.content.Context
import android.support.v7.widget.LinearLayoutManager
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.UiUtils
import com.zenmeza.beautytouch.ui.user.FollowListFragment
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.common.data.model.UserStats
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import kotlinx.android.synthetic.main.view_kol_layout.view.*

class KolView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {

    // The lazy instance is reused, so repeated bindUsers calls set the same horizontal manager.
    val manager by lazy { LinearLayoutManager(context).apply { orientation = LinearLayoutManager.HORIZONTAL } }

    // This stays "article" until bindUsers runs; the click handler reads it at click time.
    var from = "article"

    init {
        LayoutInflater.from(context).inflate(R.layout.view_kol_layout, this)

        tvMoreKol.setOnThrottledClickListener {
            AnalyticsUtils.logEvent(context, AnalyticsEvent.more_kol, "type" to from)

            UiUtils.startFragment(context, FollowListFragment.newInstance(isKol = true))
        }
    }

    fun bindUsers(from: String, kolUsers: List<UserStats>) {
        this.from = from

        // -1 is MATCH_PARENT, and this relies on the inflated layout having given rvKol its layout
        // params.
        rvKol.layoutParams.width = -1
        rvKol.layoutManager = manager

        // Each call builds a new adapter that replaces the previous one.
        val adapter = KolAdapter(from, kolUsers)

        rvKol.adapter = adapter
    }
}
