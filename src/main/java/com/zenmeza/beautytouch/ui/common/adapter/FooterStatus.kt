/*
 * Footer states; LoadMoreAdapter listens for scroll-triggered loading only while Idle.
 */
package com.zenmeza.beautytouch.ui.common.adapter

enum class FooterStatus {
    Idle,
    Error,
    Loading,
    Complete,
    Hide
}
