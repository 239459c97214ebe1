/*
 * Event pairing an UnauthorizedResult with the URL of the request that received it.
 */
package com.zenmeza.common.ui

import com.zenmeza.common.data.model.UnauthorizedResult

data class UnauthorizedEvent(val unauthorizedResult: UnauthorizedResult, val requestUrl: String) {
}
