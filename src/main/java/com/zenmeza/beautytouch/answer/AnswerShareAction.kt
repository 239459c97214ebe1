/*
 * Implements the answer module's share callback by showing a link-type SharePop for the given URL,
 * tagged "answer_game"; nothing happens when the activity or URI is null.
 */
package com.zenmeza.beautytouch.answer

import android.app.Activity
import com.zenmeza.common.widget.share.SharePop
import unnamed.ActivityCallback

class AnswerShareAction : ActivityCallback{
    override fun share(activity: Activity?, uri: String?) {
        uri?.let { url ->
            activity?.let {
                val sharePop =
                    SharePop.create(it, null, url,
                        "answer_game", SharePop.ShareContentType.Link)
                sharePop.show()
            }
        }
    }
}
