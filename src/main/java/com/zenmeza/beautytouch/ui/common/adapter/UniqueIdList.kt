/*
 * Keeps a list free of elements whose string id has already been added, tracking every accepted id
 * in a set beside the backing ArrayList. Each insertion asks resolveId for the element's id.
 * Elements whose id resolves to null are never checked and are always stored. Removals release the
 * removed element's id so it can be added again, and clear empties both the set and the list.
 * setIdGetter should be called before the first add, because the ids of elements already in the
 * list are not recorded afterwards.
 */
package com.zenmeza.beautytouch.ui.common.adapter

import com.zenmeza.framework.utils.LogUtils
import java.lang.reflect.ParameterizedType

class UniqueIdList<T> private constructor(private val delegate: MutableList<T>) : MutableList<T> by delegate {
    companion object UniqueIdListFactory {
        fun <T> create(): UniqueIdList<T> = UniqueIdList(ArrayList())
    }

    /**
     * Ids of the elements that have been accepted so far; LinkedHashSet keeps them in insertion
     * order.
     */
    private val seenIds = LinkedHashSet<String>()

    private var idGetter: ((T) -> String?)? = null
    private var idGettersByClass = mutableMapOf<Class<*>, (T) -> String?>()

    private var modified = false

    override val size: Int
        get() = delegate.size

    /**
     * Uses the explicit getter when it yields a non-null id. Otherwise it looks up a getter keyed
     * by the first type argument of this object's generic superclass, and returns null when no
     * such getter applies.
     */
    private fun resolveId(o: T): String? {
        idGetter
            ?.invoke(o)
            ?.let { return it }

        // without an explicit getter, look one up by the generic type argument of the superclass
        val superclass = javaClass.genericSuperclass
        return if (superclass !is ParameterizedType) {
            null
        } else {
            val clazz = superclass.actualTypeArguments[0] as Class<*>
            return idGettersByClass[clazz]?.invoke(o)
        }
    }

    fun setIdGetter(idGetter: (T) -> String?) {
        this.idGetter = idGetter
    }

    override fun add(element: T): Boolean {
        modified = true
        val id = resolveId(element)
        // A duplicate is dropped with a warning, the list is left unchanged, and the call still
        // returns true.
        if (id != null && seenIds.contains(id)) {
            LogUtils.warn("UniqueIdList_TAG", "duplicate id: $id")
            return true
        }

        if (id != null) {
            seenIds.add(id)
        }

        return delegate.add(element)
    }

    override fun add(index: Int, element: T) {
        modified = true
        val id = resolveId(element)
        if (id != null && seenIds.contains(id)) {
            LogUtils.warn("UniqueIdList_TAG", "duplicate id: $id")
            return
        }

        if (id != null) {
            seenIds.add(id)
        }

        return delegate.add(index, element)
    }

    override fun addAll(elements: Collection<T>): Boolean {
        modified = true
        // Ids are registered while folding, so duplicates within one batch are also filtered:
        // adding ids a, b, a to an empty list stores only a and b.
        val filtered = elements.fold(ArrayList<T>()) { acc, it ->
            val id = resolveId(it)
            if (id != null && seenIds.contains(id)) {
                LogUtils.warn("UniqueIdList_TAG", "duplicate id: $id")
                acc
            } else {
                if (id != null) {
                    seenIds.add(id)
                }
                acc.add(it)
                acc
            }
        }

        return delegate.addAll(filtered)
    }

    override fun addAll(index: Int, elements: Collection<T>): Boolean {
        modified = true
        val filtered = elements.fold(ArrayList<T>()) { acc, it ->
            val id = resolveId(it)
            if (id != null && seenIds.contains(id)) {
                LogUtils.warn("UniqueIdList_TAG", "duplicate id: $id")
                acc
            } else {
                if (id != null) {
                    seenIds.add(id)
                }
                acc.add(it)
                acc
            }
        }

        return delegate.addAll(index, filtered)
    }

    override fun remove(element: T): Boolean {
        val id = resolveId(element)
        // Releasing the id lets a later element with the same id be accepted.
        seenIds.remove(id)
        return delegate.remove(element)
    }

    override fun removeAll(elements: Collection<T>): Boolean {
        elements.forEach {
            val id = resolveId(it)
            seenIds.remove(id)
        }
        return delegate.removeAll(elements)
    }

    override fun removeAt(index: Int): T {
        // The element is removed first because its id is resolved from the value the delegate
        // returns.
        val r = delegate.removeAt(index)
        val id = resolveId(r)
        seenIds.remove(id)
        return r
    }

    override fun clear() {
        seenIds.clear()
        delegate.clear()
    }
}
