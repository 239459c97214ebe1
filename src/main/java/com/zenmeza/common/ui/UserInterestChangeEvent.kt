/*
 * Event with one flag telling receivers whether they need to refresh.
 */
package com.zenmeza.common.ui

data class UserInterestChangeEvent(val needRefresh: Boolean)
