/*
 * Builds the networking and storage objects: OkHttp clients with timeouts, a disk HTTP cache and
 * interceptors; Retrofit instances with Gson and RxJava2; the API interfaces; JSON caches; and
 * preferences. A client goes into createRetrofit together with a Gson and a base URL from
 * provideApiUrl or provideRecommendUrl, and each API provider creates its interface from that
 * Retrofit. Every provider builds a new object per call.
 */
package com.zenmeza.framework

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.google.gson.Gson
import com.zenmeza.beautytouch.data.Api
import com.zenmeza.beautytouch.data.ForumApi
import com.zenmeza.beautytouch.data.RecommendApi
import com.zenmeza.common.ui.login.LoginApi
import okhttp3.Cache
import okhttp3.HttpUrl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import unnamed.AppConfig
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * application is kept for the URL providers, which take no parameters; the other providers use the
 * Application passed to them.
 */
class NetworkModule(val application: Application) {

    fun provideOkHttpClient(application: Application, interceptors: ArrayList<Interceptor>): OkHttpClient {
        return createOkHttpClient(application, interceptors)
    }

    fun provideDefaultOkHttpClient(application: Application, interceptors: ArrayList<Interceptor>): OkHttpClient {
        return createOkHttpClient(application, interceptors)
    }


    fun provideRetrofit(okHttpClient: OkHttpClient, gson: Gson, httpUrl: HttpUrl): Retrofit {
        return createRetrofit(okHttpClient, gson, httpUrl)
    }

    fun provideApiRetrofit(okHttpClient: OkHttpClient, gson: Gson, httpUrl: HttpUrl): Retrofit {
        return createRetrofit(okHttpClient, gson, httpUrl)
    }

    fun provideForumApi(retrofit: Retrofit): ForumApi {
        return retrofit.create(ForumApi::class.java)
    }


    fun provideApi(retrofit: Retrofit): Api {
        return retrofit.create(Api::class.java)
    }


    fun provideRecommendApi(retrofit: Retrofit): RecommendApi {
        return retrofit.create(RecommendApi::class.java)
    }


    fun providePrefsCache(application: Application, gson: Gson): SharedPrefsCache {
        return SharedPrefsCache(application, gson)
    }


    fun provideLruCache(application: Application, gson: Gson): CacheManager {
        return CacheManager(application, gson, "lru_data_cache", 2)
    }


    fun provideArticleCache(application: Application, gson: Gson): CacheManager {
        return CacheManager(application, gson, "article_data_cache", 3)
    }


    fun provideLoginApi(retrofit: Retrofit): LoginApi {
        return retrofit.create(LoginApi::class.java)
    }


    fun provideSharedPreferences(application: Application): SharedPreferences {
        // The file name depends on AppConfig.isBeautyApp, so the beauty and period builds keep
        // separate default preferences.
        return application.getSharedPreferences(if (AppConfig.isBeautyApp) "beauty_default" else "period_default", Context.MODE_PRIVATE)
    }

    fun provideApiUrl(): HttpUrl {
        return HttpConstants.getApiUrl(application).newBuilder().addPathSegments("api/").build()
    }

    fun provideRecommendUrl(): HttpUrl {
        // !! throws if getRecommendUrl returns null, and newBuilder().build() returns an equal
        // copy of the URL.
        return HttpConstants.getRecommendUrl(application)!!.newBuilder().build()
    }

    fun provideInterceptors(oauthInterceptor: BaseApplication): ArrayList<Interceptor> {
        // The argument is used as an interceptor, so BaseApplication must implement Interceptor
        // for this to compile.
        return arrayListOf(oauthInterceptor)
    }

    companion object {

        fun createOkHttpClient(
            application: Application,
            interceptors: ArrayList<Interceptor>
        ): OkHttpClient {
            val builder = OkHttpClient.Builder()
            builder.connectTimeout(30, TimeUnit.SECONDS)
            builder.readTimeout(30, TimeUnit.SECONDS)
            builder.writeTimeout(30, TimeUnit.SECONDS)
            //Cache Path
            val httpCacheDirectory = File(application.cacheDir, "http")
            //Cache Size 20M
            val cacheSize = 20 * 1024 * 1024.toLong()
            builder.cache(Cache(httpCacheDirectory, cacheSize))
            for (interceptor in interceptors) {
                // Added as application interceptors in list order, which is the order in which
                // they see each request.
                builder.interceptors().add(interceptor)
            }
            return builder.build()
        }


        fun createRetrofit(okHttpClient: OkHttpClient, gson: Gson, httpUrl: HttpUrl): Retrofit {
            // Responses are parsed with the passed Gson, so the adapters registered on it apply,
            // and the RxJava2 call adapter lets API methods return RxJava 2 types.
            return Retrofit.Builder()
                .client(okHttpClient)
                .baseUrl(httpUrl)
                .addConverterFactory(GsonConverterFactory.create(gson))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        }
    }
}
