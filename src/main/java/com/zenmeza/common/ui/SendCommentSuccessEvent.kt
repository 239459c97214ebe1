/*
 * Event carrying a sent Comment, its CommentInputView type, and the post id, which may be null.
 */
package com.zenmeza.common.ui

import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.beautytouch.ui.widget.CommentInputView

data class SendCommentSuccessEvent(val type: CommentInputView.CommentType,
                                   val postId: String?,
                                   val comment: Comment)
