/*
 * Small conversion helpers; toRelativeTime routes a UTC string through
 * DateFormatter.getRelativeTime.
 */
package com.zenmeza.beautytouch.utils

fun intToString(number: Int) = number.toString()

fun intValueOf(number: Int) = intToString(number)

fun String.toRelativeTime(): String {
    return DateFormatter.getRelativeTime(this)
}
