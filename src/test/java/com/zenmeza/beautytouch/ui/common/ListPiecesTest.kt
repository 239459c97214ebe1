/*
 * Drives the shared list adapters inside a bare Robolectric activity and checks their paging and
 * row rules through the laid-out children and the adapters' own counts. show attaches an adapter
 * to a RecyclerView with a linear layout and lays it out at a fixed size. footer idles the main
 * looper and lays the list out again, so posted adapter changes reach the views before the last
 * child is read. Words is a PagedAdapter of plain strings and Feed is a KolAdapter that gives
 * strings their own row type; both tests feed pages in through loadPage and read the results back.
 */
package com.zenmeza.beautytouch.ui.common

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.common.adapter.KolAdapter
import com.zenmeza.beautytouch.ui.common.adapter.PagedAdapter
import com.zenmeza.common.data.model.UserStats
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper

/** The list pieces other screens build on: paging, footer, extra rows. */
@RunWith(RobolectricTestRunner::class)
class ListPiecesTest {
    /**
     * JUnit makes a fresh test instance for each test, so each test gets its own activity and
     * content view.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView = RecyclerView(activity).apply {
        layoutManager = LinearLayoutManager(activity)
        this.adapter = adapter
        activity.setContentView(this)
        // The tall exact height lets the short lists these tests load be laid out in full, so the
        // last child is the footer row and not whichever row happens to fit a screen.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 20000)
    }

    private fun footer(list: RecyclerView): View {
        // Adapter changes can be posted to the main looper, so it is idled before the layout below
        // reads the latest data and footer state.
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1080, 20000)
        // Taking the last child as the footer holds only while every row fits in the laid-out
        // height.
        return list.getChildAt(list.childCount - 1)
    }

    private class Row(view: View) : RecyclerView.ViewHolder(view)

    /**
     * 20 is passed as the first constructor argument and the identity lambda as the key. By the
     * test's rule of pageSize - 5, a page of 15 counts as full.
     */
    private class Words : PagedAdapter<String>(20, { it }) {
        override fun getItemType(position: Int) = 1
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder = Row(TextView(parent.context))
        override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, item: String?, position: Int) {
            (holder.itemView as TextView).text = item
        }
    }

    @Test
    fun pagesFillThenCompleteAndAFailedFooterAsksForTheNextPageAgain() {
        val adapter = Words()
        var asked = 0
        // asked holds the page number handed to the listener, so it stays 0 unless a load-more
        // request happens.
        adapter.setLoadMoreListener { asked = it }
        val list = show(adapter)
        // a page of at least pageSize - 5 means there is more; a shorter one ends the list
        adapter.loadPage(1, (1..15).map { "w$it" }, null)
        assertEquals("More", footer(list).findViewById<TextView>(R.id.tvReload).text.toString())
        // w15 repeats the last item of page 1. The count of 16, not 17, shows the repeat is
        // dropped by its key. Two items is below 15, so the footer turns to "No more".
        adapter.loadPage(2, listOf("w15", "w16"), null)
        assertEquals(16, adapter.getDataCount())
        assertEquals("No more", footer(list).findViewById<TextView>(R.id.tvReload).text.toString())
        // page 1 again replaces the list
        adapter.loadPage(1, listOf("x"), true)
        assertEquals(1, adapter.getDataCount())

        adapter.setFooterError()
        val failed = footer(list)
        assertEquals("Tap to reload", failed.findViewById<TextView>(R.id.tvReload).text.toString())
        // Clicking the failed footer asks the listener for the next page. Page 1 was loaded last,
        // so the number passed is 2, and the footer then shows its spinner.
        failed.performClick()
        assertEquals(2, asked)
        assertEquals(View.VISIBLE, footer(list).findViewById<View>(R.id.pbLoading).visibility)
    }

    private class Feed : KolAdapter<String>("test", String::class.java) {
        /**
         * Strings get layout type 1, and anything else, such as the list of users, falls back to
         * KolAdapter's own type and view holder.
         */
        override fun getLayoutType(item: Any?): Int = if (item is String) 1 else super.getLayoutType(item)
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
                if (viewType == 1) Row(TextView(parent.context)) else super.onCreateItemViewHolder(parent, viewType)
    }

    @Test
    fun feedsDropRepeatsAcrossPagesAndPutTheWritersRowAtItsPlace() {
        val adapter = Feed()
        // Strings key themselves and any other item gives a null key.
        adapter.setKeySelector { it as? String }
        // The users are set before any page is loaded, and the test then expects their row to be
        // placed inside page 1's data.
        adapter.setItems(listOf(UserStats().apply { id = "k"; name = "Lina" }))
        show(adapter)
        adapter.loadPage(1, (1..20).map { "a$it" }, null)
        // in a development build the writers' row comes after twelve items
        assertEquals(21, adapter.getDataCount())
        assertTrue(adapter.getItem(12) is List<*>)
        // a5 is already on page 1, so only b1 is added: 21 + 1 = 22, with b1 at the end, index 21.
        adapter.loadPage(2, listOf("a5", "b1"), null)
        assertEquals(22, adapter.getDataCount())
        assertEquals("b1", adapter.getItem(21))
        // users set again after the pages are in take the row's place at once
        adapter.setItems(listOf(UserStats().apply { id = "m"; name = "Maya" }))
        assertEquals(listOf("Maya"), (adapter.getItem(12) as List<*>).map { (it as UserStats).name })
        // a reload forgets the keys seen before
        adapter.loadPage(1, listOf("a5"), null)
        // After the reload a5 sits at index 0, so it was not dropped as a repeat of the earlier
        // page.
        assertEquals("a5", adapter.getItem(0))
    }
}
