/*
 * Event with one flag, isShow, telling receivers to show or hide.
 */
package com.zenmeza.common.ui

data class ShowForumKindPopEvent(val isShow: Boolean)
