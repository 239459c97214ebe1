/*
 * Keeps one list that mixes data items with extra items that an ExtraItemProvider places at chosen
 * list positions, for an EmptyReloadAdapter. Batches added through addAll or insertItems are first
 * deduplicated by keySelector against seenKeys, then interleaved with extra items by
 * insertExtraItems. Every mutating method except normalizeItems locks on items and reports changes
 * in adapter positions, which are list indexes shifted by headerCount. normalizeItems drops
 * anything that is not an itemClass instance and asks the provider again from index 0, so it must
 * run after the provider or its data changes.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import com.zenmeza.beautytouch.utils.runSafely

/* Add view types needed
    getLayoutType
 */
abstract class DataListAdapter<T>(private val itemClass: Class<T>) : EmptyReloadAdapter<Any>() {

    /**
     * Gives the dedupe key of an item; with no selector, or a null key, the item is always kept.
     */
    private var keySelector: ((Any) -> String?)? = null

    /**
     * Asked for each list index whether an extra item occupies it; null means a data item goes
     * there.
     */
    private var extraItemProvider: ExtraItemProvider? = null

    /**
     * Holds data items and extra items together; indexes here do not count header views.
     */
    private val items: MutableList<Any> = ArrayList()
    /**
     * Keys stay here across addAll and insertItems calls and are emptied by clearItems. Items
     * taken out by removeAllMatching give their keys back, so they can be put back (a pinned
     * article is taken out and inserted again on top); removeFirstMatching keeps the key.
     */
    private val seenKeys = LinkedHashSet<String>()

    fun setKeySelector(keySelector: ((Any) -> String?)?) {
        this.keySelector = keySelector
    }

    /**
     * A new provider can move extra items anywhere, so the whole list is rebuilt and fully
     * refreshed.
     */
    open fun setExtraItemProvider(extraItemProvider: ExtraItemProvider) {
        synchronized(items) {
            this.extraItemProvider = extraItemProvider
            normalizeItems()
            notifyDataSetChanged()
        }
    }

    /**
     * For example, with data [a, b] and a provider that returns X only for index 1, the list
     * becomes [a, X, b]. Any item that is not an itemClass instance is dropped here, including an
     * item put in by addItem.
     */
    fun normalizeItems() {
        items.removeAll { !itemClass.isInstance(it) }
        insertExtraItems(0, ArrayList(items)).let {
            items.apply {
                clear()
                addAll(it)
            }
        }
    }

    /**
     * Returns null rather than throwing for a position outside the list.
     */
    final override fun getItem(position: Int): Any? {
        return items.getOrNull(position)
    }

    /**
     * An out-of-range position reaches getLayoutType as null.
     */
    final override fun getItemType(position: Int): Int {
        return getLayoutType(items.getOrNull(position))
    }

    final override fun getDataCount(): Int {
        return items.size
    }

    protected fun getItems(): MutableList<Any> = items

    /**
     * Keys are recorded as soon as an item is kept, so repeats inside one batch are dropped too:
     * keys [a, a, b] with b already seen keep only the first a.
     */
    private fun filterDuplicates(data: List<Any>): List<Any> {
        val result = mutableListOf<Any>()
        for (item in data) {
            val key = keySelector?.invoke(item)
            if (key == null) {
                result.add(item)
            } else {
                if (key !in seenKeys) {
                    seenKeys.add(key)
                    result.add(item)
                }
            }
        }
        return result
    }

    // Extra items take their own positions, so every data item is still placed
    private fun insertExtraItems(startIndex: Int, data: List<Any>): List<Any> {
        val result = mutableListOf<Any>()
        var index = startIndex
        var actualIndex = 0
        // The loop ends once every data item is placed, so no extra item is added after the last
        // one: from index 0, with X at index 1, [a] stays [a] but [a, b] becomes [a, X, b].
        while (actualIndex < data.size) {
            val extraItem = extraItemProvider?.getExtraItem(index)
            if (extraItem != null) {
                result.add(extraItem)
            } else {
                result.add(data[actualIndex++])
            }
            index++
        }
        return result
    }

    fun addAll(data: List<Any>, autoNotify: Boolean = true) {
        synchronized(items) {
            val filteredData = filterDuplicates(data)
            val finalData = insertExtraItems(items.size, filteredData)
            // The adapter position is taken before the append: the old size plus the headers.
            val index = items.size + headerCount
            items.addAll(finalData)

            if (autoNotify) {
                notifyItemRangeInserted(index, finalData.size)
            }
        }
    }

    /* Index excludes header view count */
    fun insertItems(index: Int, data: List<Any>, autoNotify: Boolean) {
        synchronized(items) {
            val filteredData = filterDuplicates(data)
            // Extra positions are counted from index; items already after index shift by
            // finalData.size and are not checked against the provider again.
            val finalData = insertExtraItems(index, filteredData)
            items.addAll(index, finalData)
            if (autoNotify) {
                notifyItemRangeInserted(index + headerCount, finalData.size)
            }
        }
    }

    fun clearItems() {
        synchronized(items) {
            items.clear()
            // Emptying the keys lets items with the same keys be added again, as when page 1 is
            // reloaded.
            seenKeys.clear()
            notifyDataSetChanged()
        }
    }

    /**
     * Returns true only when an item was removed; block also sees extra items, so an extra item
     * can be removed.
     */
    fun removeFirstMatching(block: (Any) -> Boolean): Boolean {
        synchronized(items) {
            val index = items.indexOfFirst { block.invoke(it) }
            if (index >= 0) {
                items.removeAt(index)

                val actualIndex = index + headerCount
                notifyItemRemoved(actualIndex)

                return true
            }
            return false
        }
    }

    fun removeAllMatching(autoNotify: Boolean, block: (Any) -> Boolean) {
        synchronized(items) {
            // Only the keys of items that are actually removed are released from seenKeys.
            items.removeAll { block.invoke(it).also { removed -> if (removed) keySelector?.invoke(it)?.let { key -> seenKeys.remove(key) } } }
            if (autoNotify) {
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Reads without the lock and can return an extra item.
     */
    fun findItem(block: (Any) -> Boolean): Any? {
        return items.firstOrNull { block.invoke(it) }
    }

    /**
     * Skips dedupe and extra placement, and the item's key is not recorded in seenKeys.
     */
    fun addItem(item: Any) {
        synchronized(items) {
            items.add(item)

            val index = items.size - 1 + headerCount
            notifyItemInserted(index)
        }
    }

    fun addItemFirst(item: Any) {
        synchronized(items) {
            items.add(0, item)

            val index = headerCount
            notifyItemInserted(index)
        }
    }

    /**
     * A match is replaced at the same index; with no match the item goes to the top. Either way
     * the whole list is refreshed.
     */
    fun replaceOrPrepend(block: (Any) -> Boolean, item: Any) {
        synchronized(items) {
            runSafely {
                val index = items.indexOfFirst { block.invoke(it) }
                if (index >= 0) {
                    items.removeAt(index)
                    items.add(index, item)
                } else {
                    items.add(0, item)
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Receives extra items as well as data items, and null for an out-of-range position.
     */
    abstract fun getLayoutType(item: Any?): Int
}
