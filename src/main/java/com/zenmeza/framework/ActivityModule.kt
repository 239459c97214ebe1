/*
 * Dagger module that keeps the FragmentActivity given at construction and returns it unchanged.
 */
package com.zenmeza.framework

import android.support.v4.app.FragmentActivity
import dagger.Module

@Module
class ActivityModule(val activity: FragmentActivity) {
    fun provideFragmentManager(): FragmentActivity = activity
}
