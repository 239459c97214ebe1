/*
 * Keeps the current User as JSON in SharedPreferences under one key, with an in-memory copy that
 * is loaded on the first read and replaced on each save. The id, token, login and count reads all
 * go through getUser. Updates can be queued so that only the head request runs. Its call receives
 * a UserUpdater and must end with updateUser or finish, which marks it finished and starts the
 * next request. The lateinit preferences and Gson fields must be set before any method here is
 * used.
 */
package com.zenmeza.common.data.helper

import android.annotation.SuppressLint
import android.app.Application
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.zenmeza.common.data.model.User
import com.zenmeza.framework.utils.LogUtils
import java.util.concurrent.ArrayBlockingQueue

class UserHelper {
    companion object {
        const val STORE_TAG = "user_data"
    }

    /**
     * started is set once its call is invoked, and finished is set once its UserUpdater reports
     * back; a request stays queued until it is finished.
     */
    class Request2(
            val updateUserCall: (UserUpdater) -> Unit,
            val label: String
    ) {
        var started = false
        var finished = false
    }

    lateinit var application: Application

    lateinit var mPreferences: SharedPreferences
    lateinit var mGson: Gson

    private var cachedUser: User? = null
    /**
     * Capacity is ten: add throws IllegalStateException when ten requests are still pending.
     */
    private val requestQueue = ArrayBlockingQueue<Request2>(10)

    @Synchronized
    fun getUser(): User? {
        // A missing key or a JSON parse failure leaves the cache null, so the next call reads the
        // preferences again.
        if (cachedUser == null) {
            val userJson = mPreferences.getString(STORE_TAG, null)
            if (!TextUtils.isEmpty(userJson)) {
                try {
                    cachedUser = mGson.fromJson<User>(userJson, User::class.java)
                } catch (e: Exception) {
                    LogUtils.error(e)
                }
            }
        }
        return cachedUser
    }

    /**
     * Property forms and other names callers use for the members here.
     */
    val user: User? @JvmName("userValue") get() = getUser()
    /**
     * The JvmName on each getter keeps it from clashing on the JVM with the function of the same
     * name, such as getUser, getCurrentUser or isLoggedIn.
     */
    val currentUser: User? @JvmName("currentUserValue") get() = getUser()
    fun getCurrentUser(): User? = getUser()
    val userId: String? @JvmName("userIdValue") get() = getUserId()
    val isLoggedIn: Boolean @JvmName("isLoggedInValue") get() = isLoggedIn()
    fun clearCache() = clearUser()

    fun getUserId(): String? = getUser()?.id

    fun getUserPrimaryId(): String? = getUser()?.primaryId

    /**
     * User is logged in when the stored user is not anonymous.
     */
    fun isLoggedIn(): Boolean {
        return getUser()?.isAnonymous == false
    }

    /**
     * True when the stored user has a non-blank token.
     */
    fun hasToken(): Boolean {
        getUser()?.token?.let {
            return it.isNotBlank()
        }

        return false
    }

    /**
     * Each count falls back to 0 when no user is stored.
     */
    fun getIdolsCount() = getUser()?.idolsCount ?: 0
    fun getFansCount() = getUser()?.fansCount ?: 0
    fun getCollectsCount() = getUser()?.collectsCount ?: 0

    fun getPostsCount() = getUser()?.postsCount ?: 0

    val idolsCount: Int @JvmName("idolsCountValue") get() = getIdolsCount()
    val fansCount: Int @JvmName("fansCountValue") get() = getFansCount()
    val collectsCount: Int @JvmName("collectsCountValue") get() = getCollectsCount()
    val postsCount: Int @JvmName("postsCountValue") get() = getPostsCount()

    inner class UserUpdater(private val request: Request2) {
        fun updateUser(user: User) {
            LogUtils.debug("UserHelper_TAG", "update user: " + request.label)
            saveUser(user)
            request.finished = true

            // This drops the finished request and starts the next queued one, if there is one.
            processRequests()
        }

        fun finish() {
            LogUtils.info("UserHelper_TAG", "finish without update user: " + request.label)
            request.finished = true
            processRequests()
        }
    }

    fun enqueueRequest(label: String, call: (UserUpdater) -> Unit) {
        LogUtils.debug("UserHelper_TAG", "add new request: $label")
        // Example: add A, then B. A starts at once, and B waits behind the already started A. B
        // starts only when A's updater calls updateUser or finish.
        requestQueue.add(Request2(call, label))
        processRequests()
    }

    @SuppressLint("ApplySharedPref")
    @Synchronized
    fun saveUser(user: User) {
        val string = mGson.toJson(user)
        LogUtils.info("UserHelper_TAG", "new user: ${user.id}")
        mPreferences.edit()
                .putString(STORE_TAG, string)
                .commit()
        this.cachedUser = user
    }

    @SuppressLint("ApplySharedPref")
    fun clearUser() {
        cachedUser = null
        mPreferences.edit()
                .remove(STORE_TAG)
                .commit()
    }

    @Synchronized
    private fun processRequests() {
        // Drops finished requests, so peek() lands on the oldest live request.
        requestQueue.removeAll { it.finished }

        val request = requestQueue.peek()
        if (request != null && !request.started) {
            LogUtils.debug("UserHelper_TAG", "start request: ${request.label}")
            request.started = true
            // The call runs while this lock is held; a synchronous updateUser or finish re-enters
            // the lock and starts the next request before this call returns.
            request.updateUserCall.invoke(UserUpdater(request))
        } else {
            LogUtils.debug("UserHelper_TAG", "request is idle")
        }
    }
}
