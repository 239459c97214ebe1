/*
 * Declares Retrofit requests for recommended article feeds and for reporting user actions. The
 * feeds return TopArticleList or RecommendedListResponse, and the action report reads back only a
 * raw String body.
 */
package com.zenmeza.beautytouch.data

import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.common.data.model.RecommendedListResponse
import com.zenmeza.common.data.model.TopArticleList

import io.reactivex.Observable

import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query

interface RecommendApi {
    @GET("channel/recom")
    fun getChannelRecommendArticles(@Query("channelId") channelId: String,
                                    @Query("fresh") fresh: String)
            : Observable<Response<TopArticleList>>

    @GET("personal/recom")
    fun getIntelligentRecommendArticles(@Query("devid") devid: String,
                                        @Query("fresh") fresh: String)
            : Observable<Response<TopArticleList>>

    @GET("http://stats.example:8115/user/log/collect.do")
    fun collectUserBehavior(
            @Query("app") appId: String = "6",
            @Query("acTime") time: String,
            @Query("action") action: String,
            @Query("catgId") columnId: String? = null,
            @Query("docId") docId: String? = null,
            @Query("docType") type: String? = null,
            @Query("kword") keyword: String? = null,
            @Query("recomId") recommendId: String? = null,
            @Query("searchId") searchId: String? = null,
            @Query("dtRecom") day: String? = null,
            @Query("pdRecom") hour: String? = null
    ): Observable<Response<String>>

    @GET("detail/relrecom")
    fun getDetailRecommendArticles(@Query("dtype") dType: String, @Query("docId") docId: String)
            : Observable<Response<RecommendedListResponse<Article>>>
}
