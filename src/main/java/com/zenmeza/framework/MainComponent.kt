/*
 * Declares inject overloads for the main activity, the application class and the home fragment.
 */
package com.zenmeza.framework

import com.zenmeza.beautytouch.BeautyTouchApp
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity
import com.zenmeza.beautytouch.ui.home.HomeFragment

interface MainComponent {
    fun inject(target: BeautyTouchMainActivity)
    fun inject(target: BeautyTouchApp)
    fun inject(target: HomeFragment)
}
