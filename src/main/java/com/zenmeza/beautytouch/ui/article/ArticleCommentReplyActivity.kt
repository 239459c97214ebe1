/*
 * Hosts the reply screen for one comment: it reads a comment id and an optional parcelled Comment
 * from the launching intent and adds a CommentReplyFragment built from them. If the id is missing,
 * the activity finishes at once without showing anything.
 */
package com.zenmeza.beautytouch.ui.article

import android.content.Intent
import android.os.Bundle
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.data.module.Comment
import com.zenmeza.framework.base.BaseActivity

class ArticleCommentReplyActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_article_comment_reply_layout)
        val commentId = intent?.getStringExtra("commentId")
        val comment: Comment? = intent?.getParcelableExtra("comment")
        if (commentId != null) {
            addFragment(R.id.container, CommentReplyFragment.newInstance(commentId, comment))
        } else {
            finish()
        }
    }

}
