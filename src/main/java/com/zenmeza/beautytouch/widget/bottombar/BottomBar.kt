package com.zenmeza.beautytouch.widget.bottombar

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * The row of home tabs: items share the width equally; the first one added starts selected.
 * Tapping a tab selects it (or reports a reselect when it already is) and tells the listener.
 */
class BottomBar @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, previousPosition: Int)

        fun onTabUnselected(position: Int)

        fun onTabReselected(position: Int)
    }

    private val items = mutableListOf<BottomBarItem>()

    private var onTabSelectedListener: OnTabSelectedListener? = null

    /**
     * This starts at 0 before any item exists, which matches the first item added being marked
     * selected.
     */
    var currentItemPos: Int = 0
        private set

    val tabCount: Int
        get() = items.size

    init {
        orientation = HORIZONTAL
    }

    fun addItem(item: BottomBarItem): BottomBar {
        val position = items.size
        // position 0 marks the item selected
        item.tabPosition = position
        // The click handler keeps the position the item had when it was added.
        item.setOnClickListener { selectTab(position) }
        // A width of 0 with weight 1 shares the width equally, so each of four items gets a
        // quarter.
        addView(item, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        items.add(item)
        return this
    }

    fun setOnTabSelectedListener(listener: OnTabSelectedListener?) {
        onTabSelectedListener = listener
    }

    fun getItem(index: Int): BottomBarItem? = items.getOrNull(index)

    /**
     * Selects the tab at once; a position with no tab is ignored.
     */
    fun selectTab(position: Int) {
        val item = items.getOrNull(position) ?: return
        // Tapping the current tab reports a reselect and changes no state.
        if (position == currentItemPos) {
            onTabSelectedListener?.onTabReselected(position)
            return
        }
        val previous = currentItemPos
        // The old tab is unselected before the new one is selected. Listeners hear onTabUnselected
        // for the old position before onTabSelected.
        items.getOrNull(previous)?.isSelected = false
        item.isSelected = true
        currentItemPos = position
        onTabSelectedListener?.onTabUnselected(previous)
        onTabSelectedListener?.onTabSelected(position, previous)
    }

    /**
     * Selects the tab once the bar has been laid out, as a tap on it would.
     */
    fun setCurrentItem(position: Int) {
        // This runs later on the UI thread, so currentItemPos still holds the old tab until the
        // posted call runs.
        post { selectTab(position) }
    }
}
