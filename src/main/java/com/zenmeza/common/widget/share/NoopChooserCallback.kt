/*
 * Receives the app picked in the link chooser and ignores it; the chooser's own launch proceeds.
 */
package com.zenmeza.common.widget.share

import android.content.pm.ResolveInfo
import com.sw926.customintentchoser.library.IntentChooserFragment

class NoopChooserCallback : IntentChooserFragment.ShareCallback {
    override fun onAppSelected(resolveInfo: ResolveInfo) {
    }
}
