/*
 * Lets an adapter ask, position by position, for an extra item to insert.
 */
package com.zenmeza.beautytouch.ui.common.adapter

interface ExtraItemProvider {
    /**
     * 返回null表示无需插入Extra，否则插入返回的Extra
     * */
    fun getExtraItem(adapterPosition: Int): Any?
}
