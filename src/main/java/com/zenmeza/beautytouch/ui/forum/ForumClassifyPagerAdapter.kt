/*
 * Feeds pages of the classify grid to a ViewPager. updateKinds replaces the list and notifies the
 * pager, and getCount turns the list size into a page count. instantiateItem builds a
 * ForumClassifyPageView for each position and passes it the whole list, so the page view picks out
 * its own slice.
 */
package com.zenmeza.beautytouch.ui.forum

import android.support.v4.view.PagerAdapter
import android.view.View
import android.view.ViewGroup
import com.zenmeza.beautytouch.data.module.CellPostKind

class ForumClassifyPagerAdapter : PagerAdapter() {
    private val kinds = ArrayList<CellPostKind>()

    fun updateKinds(kinds: List<CellPostKind>) {
        this.kinds.clear()
        this.kinds.addAll(kinds)
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        val oneScreenCount = 8
        // Rounds up: 17 kinds give 2 full pages plus 1 for the leftover kind, so 3; 0 kinds give 0
        // pages.
        var i = kinds.size / oneScreenCount
        if (kinds.size % oneScreenCount > 0) i++
        return i
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        // instantiateItem returns the page view itself, so that view is the key object.
        return view == `object`
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = ForumClassifyPageView(container.context)
        pageView.setData(position, kinds)
        container.addView(pageView)
        return pageView
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        if (`object` is View) container.removeView(`object`)
    }
}
