/*
 * Assigns each forum post a date label and decides whether to show it. The last label is kept
 * between calls, so later pages continue the same run until reset() clears it.
 */
package com.zenmeza.beautytouch.ui.forum

import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.utils.DateFormatter

class ContentDeduplicator {
    private var previousContent: String? = null

    // Shows the date label only on the first post of each run of posts with the same label
    fun markDuplicates(data: List<ForumPost>): List<ForumPost> {
        // For example, labels A, A, B give true, false, true. If the next call starts with B, that
        // post gets false because previousContent carries over. The list is changed in place and
        // returned.
        data.forEach { post ->
            val formatCreatedAt = post.createdAt?.let { DateFormatter.getDateLabel(it) }
            post.formatCreatedAt = formatCreatedAt
            when {
                previousContent == null -> {
                    // A null or blank label is never shown, even on the first post.
                    post.isShowCreateTime = !formatCreatedAt.isNullOrBlank()
                }
                previousContent != formatCreatedAt -> {
                    post.isShowCreateTime = !formatCreatedAt.isNullOrBlank()
                }
                else -> {
                    post.isShowCreateTime = false
                }
            }
            previousContent = formatCreatedAt
        }
        return data
    }

    /**
     * Makes the next post processed count as the first of a new run.
     */
    fun reset() {
        previousContent = null
    }
}
