package com.zenmeza.beautytouch.answer

import android.app.Activity
import com.zenmeza.common.widget.share.SharePop
import unnamed.ShareAction

class AnswerShareAction : ShareAction{
    override fun share(activity: Activity?, uri: String?) {
        // Does nothing unless both the link and the activity are non-null.
        uri?.let { url ->
            activity?.let {
                val sharePop =
                    SharePop.newInstance(it, null, url,
                        "answer_game", SharePop.ShareContentType.Link)
                sharePop.show()
            }
        }
    }
}
