/*
 * A web view layout built on CustomWebviewLayout that supplies the bridge settings. It exposes
 * HostJsScope to page scripts under the name "HostApp", along with a map of app and device
 * parameters and a whitelist. It also provides localized labels for the camera and gallery
 * choices. setCaller stores an object that getSelectImageCaller returns in place of the context,
 * and also passes it to the inner web view.
 */
package com.zenmeza.beautytouch.ui.common

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import cn.pedant.safewebviewbridge.webview.CustomWebviewLayout
import com.zenmeza.beautytouch.R
import com.zenmeza.beautytouch.utils.ResourceHelper
import com.zenmeza.framework.AppContext
import com.zenmeza.framework.ChannelManager
import com.zenmeza.framework.utils.DeviceIdHelper

class BeautyTouchWebview @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : CustomWebviewLayout(context, attrs, defStyleAttr) {

    private var caller: Any? = null

    override val injectedName: String get() {
        return "HostApp"
    }

    override val injectClass: Class<*> get() {
        return HostJsScope::class.java
    }

    /**
     * This is a getter, so a new map is built on each read. The language and device id therefore
     * reflect their values at the time of access.
     */
    override val injectExtraParam: MutableMap<String, String> get() {
        return hashMapOf(
            "app_name" to ResourceHelper.getString(R.string.app_name),
            "reserved_device_app_version" to "1.0.2",
            "reserved_device_os_version" to Build.VERSION.RELEASE,
            "reserved_device_os_type" to "android",
            "reserved_selected_language" to ChannelManager.getLanguage(context),
            "reserved_device_unique_id" to DeviceIdHelper.getDeviceUniqueId(AppContext.getApplication()),
            "device_model" to Build.MODEL,
            "reserved_current_app" to "info"
        )
    }

    override val injectWhiteList: MutableList<String> get() {
        return mutableListOf("portal.example")
    }

    override fun getCameraText(): String {
        return ResourceHelper.getString(R.string.take_photo)
    }

    override fun getGalleryText(): String {
        return ResourceHelper.getString(R.string.select_image)
    }

    override fun getSelectImageCaller(): Any {
        // Falls back to this view's own context until setCaller has been called.
        return caller ?: context
    }

    fun setCaller(caller: Any) {
        this.caller = caller
        // The same caller is also attached to the inner web view through setTagObject.
        webView.setTagObject(caller)
    }
}
