/*
 * Sends one user-behaviour record per call to the recommend API taken from the app component.
 * Every public function ends in the private collect, differing only in the action string and in
 * which field carries the name. Pages go in columnId, tag lists in keyword, and content in docId
 * and docType. The request runs on the io scheduler and its result is ignored. Failures, whether
 * from building the call or from the request, are only logged.
 */
package com.zenmeza.period.analytics

import com.zenmeza.beautytouch.utils.logError
import com.zenmeza.framework.AppContext
import io.reactivex.schedulers.Schedulers

/**
 * Reports what the user does with content (docId of docType) and with pages to the recommend
 * service's behaviour log (RecommendApi.collectUserBehavior), which the recommended feeds learn
 * from. Every name the callers use goes to the one report.
 */
object Analytics {
    val instance: Analytics
        @JvmName("instanceOf") get() = this

    @JvmStatic
    fun getInstance(): Analytics = this

    /**
     * dtRecom and pdRecom are sent as the day and hour fields, and recomId as recommendId.
     */
    @JvmStatic
    fun track(action: String, docId: String?, docType: String?, recomId: String? = null, dtRecom: String? = null, pdRecom: String? = null) =
        collect(action, docId = docId, docType = docType, recomId = recomId, dtRecom = dtRecom, pdRecom = pdRecom)

    @JvmStatic
    fun trackEvent(action: String, docId: String?, docType: String?) = track(action, docId, docType)

    @JvmStatic
    fun logEvent(action: String, docId: String?, docType: String?) = track(action, docId, docType)

    fun log(action: String, docId: String?, docType: String?) = track(action, docId, docType)

    @JvmStatic
    fun trackContentAction(action: String, docId: String?, docType: String?) = track(action, docId, docType)

    /**
     * Unlike track, sourceId goes into columnId and no recommendation fields are sent.
     */
    @JvmStatic
    fun logContentAction(action: String, docId: String?, docType: String?, sourceId: String? = null) =
        collect(action, columnId = sourceId, docId = docId, docType = docType)

    fun trackArticleEvent(action: String, docId: String?, docType: String?, recomId: String?) = track(action, docId, docType, recomId)

    /**
     * For example, trackRefresh("home") sends action "refresh" with columnId "home" and every
     * other field null. trackFirstPage and logRefresh give the same record.
     */
    fun trackRefresh(pageName: String) = collect("refresh", columnId = pageName)

    fun trackLoadMore(pageName: String) = collect("loadmore", columnId = pageName)

    fun logRefresh(pageName: String) = trackRefresh(pageName)

    fun logLoadMore(pageName: String) = trackLoadMore(pageName)

    /**
     * Same actions as the page refresh and load-more calls, but the tag travels in keyword and
     * columnId stays null.
     */
    fun logTagListRefresh(tag: String) = collect("refresh", keyword = tag)

    fun logTagListLoadMore(tag: String) = collect("loadmore", keyword = tag)

    fun trackFirstPage(pageName: String) = trackRefresh(pageName)

    fun trackPage(pageName: String) = trackLoadMore(pageName)

    fun trackPageShow(pageName: String) = collect("pageShow", columnId = pageName)

    fun trackPageHide(pageName: String) = collect("pageHide", columnId = pageName)

    fun onPageStart(pageName: String) = trackPageShow(pageName)

    fun onPageEnd(pageName: String) = trackPageHide(pageName)

    private fun collect(action: String, columnId: String? = null, docId: String? = null, docType: String? = null,
                        keyword: String? = null, recomId: String? = null, dtRecom: String? = null, pdRecom: String? = null) {
        try {
            // The time is the send moment in milliseconds as a decimal string. The subscription is
            // not kept, so it cannot be cancelled.
            AppContext.appComponent.getRecommendApi()
                .collectUserBehavior(time = System.currentTimeMillis().toString(), action = action, columnId = columnId,
                                     docId = docId, type = docType, keyword = keyword, recommendId = recomId,
                                     day = dtRecom, hour = pdRecom)
                .subscribeOn(Schedulers.io())
                .subscribe({}, { logError(it) })
        } catch (e: Throwable) {
            logError(e)
        }
    }
}
