/*
 * Uploads queued forum posts in the background. Each start() call queues one pass, and
 * IntentService runs these passes one at a time on a worker thread. A pass sends every unsynced
 * post through ForumApi as a multipart body. On success it marks the task in the queue manager and
 * announces the post on RxBus; on failure it refreshes the task. Successful tasks are removed at
 * the end of the pass.
 */
package com.zenmeza.beautytouch.services

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.helper.FileUploadHelper
import com.zenmeza.beautytouch.data.http.executeSafely
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager
import com.zenmeza.beautytouch.utils.runSafelyForResult
import com.zenmeza.common.ui.CreateForumPostEvent
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.utils.LogUtils
import javax.inject.Inject
import okhttp3.MultipartBody
import com.hwangjr.rxbus.RxBus

class ForumPostSyncService : IntentService("forum_post") {

    companion object {
        private const val TAG = "ForumPostSyncService_TAG"

        fun start(context: Context) {
            context.startService(Intent(context, ForumPostSyncService::class.java))
        }
    }

    @Inject
    lateinit var forumApi: ForumApi

    @Inject
    lateinit var forumPostQueueManager: ForumPostQueueManager

    /**
     * Fills both lateinit fields at construction, before onHandleIntent reads them; reading either
     * field before it is set throws.
     */
    init {
        AppContext.getAppComponent().inject(this)
    }

    override fun onHandleIntent(intent: Intent?) {
        LogUtils.info(TAG, "sync start")
        forumPostQueueManager.getTasks().forEach { task ->
            val post = task.post
            if (post != null && !task.success) {
                LogUtils.info(TAG, "sync post: $post")
                val multipartBody = buildMultipartBody(post)
                // Only a non-null result counts as success; a null result sends the task to
                // refreshTask and the loop moves on to the next task.
                val result = runSafelyForResult {
                    forumApi.createForumPost(multipartBody).executeSafely()
                }
                if (result != null) {
                    LogUtils.info(TAG, "sync post success: ${post.text}")
                    forumPostQueueManager.markTaskSuccess(task)
                    // The event is posted only when the response carries data, so a success
                    // without data updates the queue but notifies no listener.
                    result.data?.let { RxBus.get().post(CreateForumPostEvent(true, it)) }
                } else {
                    LogUtils.error(TAG, "sync post error: ${post.text}")
                    forumPostQueueManager.refreshTask(task)
                }
            } else {
                // Tasks without a post or already synced are marked done so they get removed
                LogUtils.error(TAG, "error upload post, post is null")
                task.success = true
            }
        }
        forumPostQueueManager.removeSuccessfulTasks()
        LogUtils.info(TAG, "sync end")
    }

    /**
     * is_anonymous is always sent as true or false. Kind id and content are added only when
     * non-null, and uuid and tag only when non-empty. Each photo that has a local path adds one
     * image part, all under the same name. Example: a non-anonymous post with content hi, an empty
     * uuid and two photos, only one with a path, gives three parts: is_anonymous=false, content=hi
     * and one image.
     */
    private fun buildMultipartBody(forumPost: ForumPost): MultipartBody {
        val builder = MultipartBody.Builder()
        builder.addFormDataPart("is_anonymous", if (forumPost.isAnonymous) "true" else "false")
        forumPost.cellPostKindId?.let { builder.addFormDataPart("cell_post_kind_id", it) }
        forumPost.content?.let { builder.addFormDataPart("content", it) }
        forumPost.preventRepeatUuid.apply {
            if (!TextUtils.isEmpty(this)) {
                builder.addFormDataPart("prevent_repeat_uuid", this)
            }
        }
        forumPost.localTag.apply {
            if (!TextUtils.isEmpty(this)) {
                builder.addFormDataPart("tag", this)
            }
        }
        forumPost.photos.forEach { photo ->
            photo.localPath?.let { localPath ->
                val part = FileUploadHelper.createImagePart(
                    "photos[][file]",
                    localPath
                )
                builder.addPart(part)
            }
        }
        return builder.build()
    }
}
