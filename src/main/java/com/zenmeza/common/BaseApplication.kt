/*
 * Sets up the process-wide application. The base context is wrapped through ChannelManager when
 * attached, and ChannelManager is called again on configuration changes. onCreate then configures
 * the libraries in a fixed order: vector resources, the Fresco image pipeline, Fabric, the app's
 * library and service initializers, the Facebook SDK and Branch. In debug builds it also adds
 * extra logging, including ImageSizeListener on image requests. The whole sequence is skipped when
 * AppComponents.isEnabled reports true.
 */
package com.zenmeza.common

import android.content.Context
import android.content.res.Configuration
import android.graphics.Bitmap
import android.support.multidex.MultiDexApplication
import android.support.v7.app.AppCompatDelegate

import com.crashlytics.android.Crashlytics
import com.crashlytics.android.answers.Answers
import com.facebook.FacebookSdk
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.core.ImagePipelineConfig
import com.facebook.imagepipeline.listener.RequestListener
import com.facebook.imagepipeline.listener.RequestLoggingListener
import com.zenmeza.beautytouch.utils.runSafely
import com.zenmeza.framework.ChannelManager
import com.zenmeza.framework.utils.LogUtils

import io.branch.referral.Branch
import io.fabric.sdk.android.Fabric

import java.util.LinkedHashSet

import unnamed.AppComponents
import unnamed.AppConfig
import unnamed.LibraryInitializer
import unnamed.ServiceInitializer
import unnamed.StartupSettings

/**
 * Base application that the concrete application classes extend
 */
abstract class BaseApplication : MultiDexApplication() {
    override fun attachBaseContext(base: Context?) {
        // A null base stays null. If wrapping returns null, the unwrapped base is used.
        val ctx = if (base == null) base else ChannelManager.wrapContext(base)
        super.attachBaseContext(ctx ?: base)
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ChannelManager.wrapContext(this)
    }

    override fun onCreate() {
        super.onCreate()
        // When this returns true, none of the setup below runs, including Fresco.
        if (AppComponents.isEnabled(this)) {
            return
        }

        AppComponents.getComponent(this)
        // All initialization runs inside runSafely as a single block.
        runSafely {
            StartupSettings.newBuilder()
                    .setCount(2)
                    .setEnabled(false)
                    .build()

            AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)

            // Downsampling lets Fresco decode large images at a reduced size. RGB_565 uses 2 bytes
            // per pixel instead of 4 for ARGB_8888, and it has no alpha channel.
            val builder = ImagePipelineConfig.newBuilder(this)
                    .setDownsampleEnabled(true)
                    .setBitmapsConfig(Bitmap.Config.RGB_565)

            if (LogUtils.isDebug()) {
                // A LinkedHashSet keeps insertion order, so the logging listener is registered
                // before ImageSizeListener.
                val listenerSet = LinkedHashSet<RequestListener>()
                listenerSet.add(RequestLoggingListener())
                listenerSet.add(ImageSizeListener())

                builder.setRequestListeners(listenerSet)
            }

            val config = builder.build()

            // Fresco must be initialized before any Drawee view is inflated.
            Fresco.initialize(this, config)
            LogUtils.isDebug()

            // crashlytics
            if (AppConfig.DEBUG) {
                // Only debug builds register Crashlytics; release builds register Answers alone.
                Fabric.with(this, Crashlytics(), Answers())
            } else {
                Fabric.with(this, Answers())
            }

            LibraryInitializer.init(this)
            ServiceInitializer.init(this)
            FacebookSdk.sdkInitialize(this)

            if (LogUtils.isDebug()) {
                // Logging is enabled before getAutoInstance creates the Branch instance.
                Branch.enableLogging()
            }
            Branch.getAutoInstance(this)
        }
    }
}
