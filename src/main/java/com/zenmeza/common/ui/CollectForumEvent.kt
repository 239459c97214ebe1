/*
 * Event pairing a ForumPost with whether it is now collected.
 */
package com.zenmeza.common.ui

import com.zenmeza.beautytouch.data.module.ForumPost

data class CollectForumEvent(val isCollect: Boolean,
                             val forumPost: ForumPost)
