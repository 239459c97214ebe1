package com.zenmeza.beautytouch.ui.user

import android.support.v4.app.Fragment
import android.view.View
import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.article.ArticleKit
import com.zenmeza.beautytouch.ui.home.HomeFragment
import com.zenmeza.beautytouch.widget.bottombar.BottomBar
import com.zenmeza.common.data.model.User
import standin.ApiServer

/** What the Me-tab tests share: the app started signed in on its Me tab, and other users. */
internal object UserKit {
    /**
     * A getter, not a stored value: this object outlives one test, while Robolectric builds a new
     * application for each.
     */
    val component get() = BeautyTouchApp.superAppComponent

    /** Starts signed in (the stand-in's Facebook account) and opens the Me tab. */
    fun startOnMe(api: ApiServer, beforeLaunch: () -> Unit = {}): BeautyTouchMainActivity {
        val activity = ArticleKit.start(api, beforeLaunch = beforeLaunch)
        ArticleKit.click(bottomBar(activity).getItem(2))
        return activity
    }

    fun bottomBar(activity: BeautyTouchMainActivity): BottomBar =
            ArticleKit.need(activity, HomeFragment::class.java).requireView().findViewById(R.id.bottomBar)

    /** The Me tab's view, also while another page covers it. */
    fun me(activity: BeautyTouchMainActivity): View = activity.findFragment(HomeFragment::class.java)!!
            .childFragmentManager.fragments.first { it is UserFragment }.view!!

    /** The fragment on top of the activity's stack. */
    fun top(activity: BeautyTouchMainActivity): Fragment = activity.getTopFragment() as Fragment

    /** A second signed-in user of the stand-in. */
    fun otherUser(name: String): User {
        // nanoTime keeps the account id unique, so no two calls log in with the same id, even with
        // one name.
        val other = component.getLoginApi().login("facebook", "$name-" + System.nanoTime(), null).blockingFirst().body()!!.data!!
        asUser(other) { component.getApi().setUserName(name).blockingFirst() }
        // The login answer predates the rename, so the name is also set on the returned object.
        return other.also { it.name = name }
    }

    /** Runs the block with requests sent as this user, then signs the previous user back in. */
    fun <T> asUser(user: User, block: () -> T): T {
        val me = component.dataHelper.user
        component.dataHelper.saveUser(user)
        try {
            return block()
        } finally {
            // Restored even when the block throws. With no previous user, this user stays saved.
            me?.let { component.dataHelper.saveUser(it) }
        }
    }
}
