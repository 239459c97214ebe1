/*
 * Lets an activity supply the CallbackManager that FacebookShareHelper.shareUrl registers share
 * results on.
 */
package com.zenmeza.common.widget.share

import com.facebook.CallbackManager

interface CallbackManagerProvider {
	fun getCallbackManager(): CallbackManager
}
