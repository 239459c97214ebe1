package com.zenmeza.framework.http

/**
 * The result of a successful network api request.
 */
class ApiResult<out T> internal constructor(val data: T, private val url: String?)
