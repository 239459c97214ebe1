/*
 * Builds the dependency graph at startup, publishes the app and its components through
 * companion-object fields, and sets up push, Twitter and the answer module's image loader and
 * actions. The base AppComponent is built first and the BeautyTouch component is built on top of
 * it, then injected into this object so cacheManger and gsonDataManager are set. logout signs out
 * of Facebook, clears unread markers, caches and shared preferences, then restarts the main
 * activity task.
 */
package com.zenmeza.beautytouch

import android.annotation.SuppressLint
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import com.facebook.login.LoginManager
import com.zenmeza.beautytouch.answer.AnswerAction
import com.zenmeza.beautytouch.answer.AnswerImageLoader
import com.zenmeza.beautytouch.answer.AnswerShareAction
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager
import com.zenmeza.beautytouch.thirdpart.OneSignalManager
import com.zenmeza.beautytouch.thirdpart.TwitterInitializer
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.common.BaseApplication
import com.zenmeza.framework.AppComponent
import com.zenmeza.framework.NetworkModule
import com.zenmeza.framework.CacheManager
import com.zenmeza.framework.DaggerAppComponent
import com.zenmeza.framework.DaggerBeautyAppComponent
import com.zenmeza.framework.MainComponent
import com.zenmeza.framework.SharedPrefsCache
import javax.inject.Inject
import unnamed.AppContext

class BeautyTouchApp : BaseApplication() {

    companion object {
        /**
         * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException, as
         * for the other lateinit fields here.
         */
        lateinit var INSTANCE: BeautyTouchApp
        lateinit var appComponent: MainComponent
        lateinit var superAppComponent: AppComponent

        val instance: BeautyTouchApp
            get() = INSTANCE
    }

    /**
     * Read through superAppComponent on each access, so these work only after onCreate has built
     * it.
     */
    val userHelper get() = superAppComponent.dataHelper
    val frameworkUtils get() = superAppComponent.getUtils()

    @Inject
    lateinit var cacheManger: CacheManager
    @Inject
    lateinit var gsonDataManager: SharedPrefsCache

    override fun onCreate() {
        super.onCreate()

        runSafely {
            superAppComponent = DaggerAppComponent.builder()
                    .appModule(NetworkModule(this))
                    .build()
            // Needs superAppComponent, so it must be built after the line above.
            appComponent = DaggerBeautyAppComponent.builder().superAppComponent(superAppComponent).build()
            // Fills the @Inject fields; using cacheManger or gsonDataManager before this throws.
            appComponent.inject(this)
            // Set only after injection, so code reaching the app through instance finds its
            // injected fields filled.
            INSTANCE = this
            // Reads superAppComponent.dataHelper, so it must run after the components are built.
            initThirdPartySdk()
            AppContext.init(this, AnswerImageLoader(), AnswerAction(), AnswerShareAction())
        }
    }

    fun initThirdPartySdk() {
        // When getCurrentUser returns null, both the email and the id passed are null.
        OneSignalManager.instance
                .initOneSignal(this,
                        superAppComponent.dataHelper.getCurrentUser()?.email,
                        superAppComponent.dataHelper.getCurrentUser()?.primaryId)
        TwitterInitializer.instance.initTwitter(this)
    }

    fun logout() {
        LoginManager.getInstance().logOut()
        clearRedPointsAndCache()
        //清空data数据后，重启应用，并跳转到首页
        val restartIntent = Intent.makeRestartActivityTask(ComponentName(this, BeautyTouchMainActivity::class.java))
        // The receiving activity must read this key by the same name.
        restartIntent.putExtra("is_from_logout", true)
        startActivity(restartIntent)
    }

    @SuppressLint("CommitPrefEdits")
    private fun clearRedPointsAndCache() {
        superAppComponent.redPointManager.clearUnread(
                BeautyRedPointManager.RedPointEvent.NewArticle,
                BeautyRedPointManager.RedPointEvent.NewComment,
                BeautyRedPointManager.RedPointEvent.NewFollowMsg,
                BeautyRedPointManager.RedPointEvent.NewSystemMsg,
                BeautyRedPointManager.RedPointEvent.NewTopicInvite
        )
        superAppComponent.dataHelper.clearCache()
        // apply writes the cleared preferences in the background without waiting.
        superAppComponent.getSharedPreferences().edit().clear().apply()
        cacheManger.clear()
        gsonDataManager.clear()
    }
}
