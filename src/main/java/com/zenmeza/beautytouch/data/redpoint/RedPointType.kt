package com.zenmeza.beautytouch.data.redpoint

/**
 * Posted with tag "event_msg_box_change": a message box that got a new message ("comments",
 * "fans", "system_messages", "app_post_invites").
 */
class RedPointType(val type: String)
