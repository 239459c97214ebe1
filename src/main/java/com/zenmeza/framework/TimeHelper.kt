package com.zenmeza.framework

/**
 * Estimates server time in seconds by keeping the local-minus-server offset both in memory and in
 * shared preferences.
 */
object TimeHelper {

    // offset between the local clock and the server clock, in seconds
    private var cachedTimeDiff: Long? = null

    fun getServerTime() : Long {
        if(cachedTimeDiff == null) {
            cachedTimeDiff = AppContext.getAppComponent().getSharedPreferences().getLong("server_time_diff",0)
        }
        return System.currentTimeMillis() / 1000 -
                (cachedTimeDiff ?: 0)
    }

    fun setServerTime(serverTime : Long) {
        // E.g. local 1000 and server 990 give diff 10, so a later local 1005 reports 995;
        // preferences are written only when the offset changes.
        val diff = System.currentTimeMillis() / 1000 - serverTime
        if(cachedTimeDiff == null || (cachedTimeDiff != diff)) {
            cachedTimeDiff = diff
            AppContext.getAppComponent().getSharedPreferences().edit().putLong("server_time_diff",diff).apply()
        }
    }
}
