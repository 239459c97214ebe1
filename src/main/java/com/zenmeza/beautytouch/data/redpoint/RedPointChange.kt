package com.zenmeza.beautytouch.data.redpoint

/**
 * Posted with tag "event_red_point_change": whether the group named [name] shows a red dot.
 */
class RedPointChange(val name: String, val isVisible: Boolean)
