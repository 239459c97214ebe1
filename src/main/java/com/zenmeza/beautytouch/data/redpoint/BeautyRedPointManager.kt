/*
 * Stores one dot flag and one unread count per event under keys made from the enum names, so
 * renaming a constant loses its stored value. Groups are never stored; their dot and count are
 * computed from their events on each read. Setters only write, and callers post the bus events
 * afterwards with the notify methods.
 */
package com.zenmeza.beautytouch.data.redpoint

import android.content.SharedPreferences
import com.hwangjr.rxbus.RxBus
import javax.inject.Inject

/**
 * Keeps the red dots and the unread counts of the app's events in SharedPreferences and tells the
 * screens about them on the bus: "event_red_point_change" (RedPointChange, one per group) and
 * "event_msg_unread_change" (RedPointUnread).
 */
class BeautyRedPointManager {

    @Inject
    lateinit var sharedPreferences: SharedPreferences

    enum class RedPointEvent { NewArticle, NewComment, NewFollowMsg, NewSystemMsg, NewTopicInvite }

    /**
     * A group shows a red dot while any of its events has one; its unread count is their sum.
     */
    enum class RedPointGroup(vararg val events: RedPointEvent) {
        ArticleTab(RedPointEvent.NewArticle),
        PersonalTab(RedPointEvent.NewComment, RedPointEvent.NewFollowMsg, RedPointEvent.NewSystemMsg,
                RedPointEvent.NewTopicInvite)
    }

    fun showRedPoint(event: RedPointEvent) {
        // apply() writes to disk in the background, but a later read in this process already sees
        // the new value.
        sharedPreferences.edit().putBoolean(redPointKey(event), true).apply()
    }

    fun hideRedPoint(vararg events: RedPointEvent) {
        val editor = sharedPreferences.edit()
        events.forEach { editor.putBoolean(redPointKey(it), false) }
        editor.apply()
    }

    fun hasRedPoint(event: RedPointEvent): Boolean = sharedPreferences.getBoolean(redPointKey(event), false)

    /**
     * True as soon as one event of the group has its dot; missing keys read as false.
     */
    fun hasRedPoint(group: RedPointGroup): Boolean = group.events.any { hasRedPoint(it) }

    fun notifyRedPointChanges() {
        // Posts one event per group, for every group, even when only one of them changed.
        RedPointGroup.values().forEach {
            RxBus.get().post(EVENT_RED_POINT_CHANGE, RedPointChange(it.name, hasRedPoint(it)))
        }
    }

    fun getUnreadCount(event: RedPointEvent): Int = sharedPreferences.getInt(unreadKey(event), 0)

    /**
     * Missing counts read as 0; for example, 2 comments and 3 follows give PersonalTab a count of
     * 5.
     */
    fun getUnreadCount(group: RedPointGroup): Int = group.events.sumBy { getUnreadCount(it) }

    fun setUnreadCount(event: RedPointEvent, count: Int) {
        sharedPreferences.edit().putInt(unreadKey(event), count).apply()
    }

    fun incrementUnread(event: RedPointEvent) = setUnreadCount(event, getUnreadCount(event) + 1)

    fun clearUnread(vararg events: RedPointEvent) {
        val editor = sharedPreferences.edit()
        // Counts are set to 0, not removed, so their keys stay in the preferences.
        events.forEach { editor.putInt(unreadKey(it), 0) }
        editor.apply()
    }

    fun notifyUnreadChange(group: RedPointGroup) {
        RxBus.get().post(EVENT_MSG_UNREAD_CHANGE, RedPointUnread(group.name, getUnreadCount(group)))
    }

    private fun redPointKey(event: RedPointEvent) = "red_point_${event.name}"

    private fun unreadKey(event: RedPointEvent) = "unread_count_${event.name}"

    companion object {
        const val EVENT_RED_POINT_CHANGE = "event_red_point_change"
        const val EVENT_MSG_UNREAD_CHANGE = "event_msg_unread_change"
    }
}
