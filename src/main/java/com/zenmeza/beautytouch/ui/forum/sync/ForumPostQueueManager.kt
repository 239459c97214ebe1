/*
 * Keeps a saved queue of forum posts waiting to be sent, each wrapped in a ForumPostTask.
 * queuePost copies each photo's local file through postImageManager on an IO thread. It then adds
 * the task on the main thread and reports the outcome to the callback. The task list is read from
 * dataManager once and kept in memory, and each change rewrites the whole list under one key. Both
 * lateinit managers must be set before any method runs.
 */
package com.zenmeza.beautytouch.ui.forum.sync

import com.zenmeza.beautytouch.data.helper.PostImageManager
import com.zenmeza.beautytouch.data.module.ForumPost
import com.zenmeza.beautytouch.data.module.Photo
import com.zenmeza.beautytouch.utils.fileToUriString
import com.zenmeza.framework.SharedPrefsCache
import com.zenmeza.framework.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import io.reactivex.android.schedulers.AndroidSchedulers
import java.io.File

class ForumPostQueueManager {
    lateinit var dataManager: SharedPrefsCache
    lateinit var postImageManager: PostImageManager
    /**
     * Stays null until the first loadTasks call, then holds the single in-memory list that every
     * method reads and changes.
     */
    private var tasks: MutableList<ForumPostTask>? = null

    fun queuePost(forumPost: ForumPost, callback: (Boolean) -> Unit) {
        LogUtils.d("ForumPostQueueManager_TAG", "insert post: $forumPost")
        Observable.create<ForumPost> {
            val newPhotos = forumPost.copy()
            val localPhotos = mutableListOf<Photo>()
            newPhotos.photos.forEach { photo ->
                // check and copy local file
                if (photo.localPath != null) {
                    // If the copy yields null, that photo is left out of the queued post and the
                    // post does not fail.
                    val savedLocalFilePath = postImageManager.ensureLocalImage(photo.localPath)
                    if (savedLocalFilePath != null) {
                        val file = File(savedLocalFilePath).fileToUriString()
                        localPhotos += photo.copy(
                            uri = file,
                            url = file,
                            filePath = savedLocalFilePath
                        )
                    }
                } else {
                    // One photo with no local path fails the whole post, so nothing is queued and
                    // ErrorCallback passes false to the callback.
                    it.onError(IllegalStateException("post photo local path is null"))
                    return@create
                }
            }
            newPhotos.photos = localPhotos
            it.onNext(newPhotos)
            it.onComplete()
        }.observeOn(AndroidSchedulers.mainThread())
            .subscribeOn(Schedulers.io())
            .subscribe({
                // Runs on the main thread after the IO work finishes, so this change to the list
                // happens on the main thread.
                val task = ForumPostTask(post = it)
                addTaskAndSave(task)
                callback(true)
            }, ErrorCallback(callback))
    }

    /**
     * Returns queued posts whose cellPostKindId equals cellId, or an empty list when none match.
     */
    fun postsForCell(cellId: String): List<ForumPost> {
        val posts = mutableListOf<ForumPost>()
        loadTasks().forEach {
            if (it.post?.cellPostKindId == cellId)
                posts.add(it.post)
        }
        return posts
    }

    fun getPosts(): List<ForumPost> {
        val pos = mutableListOf<ForumPost>()
        loadTasks().forEach {
            if (it.post != null)
                pos.add(it.post)
        }
        return pos
    }

    fun getTasks(): List<ForumPostTask> {
        return loadTasks()
    }

    private fun addTaskAndSave(task: ForumPostTask) {
        loadTasks().add(task)
        saveTasks()
    }

    /**
     * Reads storage only on the first call, and later calls return the cached list even if the
     * stored copy has changed.
     */
    private fun loadTasks(): MutableList<ForumPostTask> {
        if (tasks == null) {
            tasks = mutableListOf()
            val savedTasks = dataManager.getList("beauty_touch_form_post", ForumPostTask::class.java)
            if (savedTasks != null) tasks!!.addAll(savedTasks)
        }
        return tasks!!
    }

    private fun saveTasks() {
        dataManager.putList("beauty_touch_form_post", loadTasks())
    }

    fun refreshTask(task: ForumPostTask) {
        loadTasks().filter {
            it.localUUID == task.localUUID
        }.firstOrNull()?.requestErrorCount?.let {
        }
        saveTasks()
    }

    /**
     * Matches by localUUID, so a copied task object still works, and an unknown UUID changes
     * nothing but still saves.
     */
    fun markTaskSuccess(task: ForumPostTask) {
        loadTasks().filter {
            it.localUUID == task.localUUID
        }.firstOrNull()?.apply {
            success = true
        }
        saveTasks()
    }

    /**
     * Drops the tasks flagged by markTaskSuccess and saves the shorter list.
     */
    fun removeSuccessfulTasks() {
        loadTasks().removeAll {
            it.success
        }
        saveTasks()
    }

    companion object {
    }
}
