/*
 * Draws one page of the classify grid. setData stores the page index and a copy of the kind list,
 * then renderPage clears the grid and adds a ForumClassifyView for each kind on that page. Tapping
 * a cell logs an analytics event. It then opens ForumKindFragment for that kind when the context
 * is a BaseActivity.
 */
package com.zenmeza.beautytouch.ui.forum

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.CellPostKind
import com.zenmeza.beautytouch.utils.setOnThrottledClickListener
import com.zenmeza.framework.base.BaseActivity
import com.zenmeza.framework.utils.AnalyticsEvent
import com.zenmeza.framework.utils.AnalyticsUtils
import kotlinx.android.synthetic.main.view_forum_classify_pager_layout.view.*

class ForumClassifyPageView constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private var page = 0
    // Holds its own copy, so later changes to the caller's list do not alter this page.
    private var kinds = ArrayList<CellPostKind>()

    init {
        LayoutInflater.from(context).inflate(R.layout.view_forum_classify_pager_layout, this)
    }

    fun setData(page: Int, kinds: List<CellPostKind>) {
        this.page = page
        this.kinds.clear()
        this.kinds.addAll(kinds)
        renderPage()
    }

    private fun renderPage() {
        // The grid is emptied first, so cells from an earlier setData never remain.
        layoutForumClassifyGridContainer.removeAllViews()
        if (kinds.isEmpty() || page < 0 || page >= kinds.size) return
        // Each page shows up to 8 kinds.
        val start = page * 8
        // Page p covers indices 8p through 8p+7; for page 1 with 10 kinds, the loop stops at i =
        // 10, leaving two cells.
        val end = page * 8 + 7
        for (i in start..end) {
            if (i >= kinds.size) break
            val kind = kinds[i]
            val classifyView = ForumClassifyView(context)
            classifyView.setData(kind)
            layoutForumClassifyGridContainer.addView(classifyView)
            classifyView.setOnThrottledClickListener {
                // The event is logged even when the context is not a BaseActivity and no fragment
                // opens.
                AnalyticsUtils.logEvent(context, AnalyticsEvent.club_classify)
                (context as? BaseActivity)?.openFragment(ForumKindFragment.newInstance(kind))
            }
        }
    }
}
