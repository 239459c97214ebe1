/*
 * Event pairing a ForumPost with a flag telling whether it uploaded.
 */
package com.zenmeza.common.ui

import com.zenmeza.beautytouch.data.module.ForumPost

data class CreateForumPostEvent(val isUploaded : Boolean,
                                val forumPost: ForumPost)
