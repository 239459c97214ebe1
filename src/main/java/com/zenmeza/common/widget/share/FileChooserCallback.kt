/*
 * Receives the app picked in the share chooser and ignores it, so picking triggers nothing more.
 */
package com.zenmeza.common.widget.share

import android.content.pm.ResolveInfo
import com.sw926.customintentchoser.library.IntentChooserFragment

class FileChooserCallback : IntentChooserFragment.ShareCallback {
    override fun onAppSelected(resolveInfo: ResolveInfo) {
    }
}
