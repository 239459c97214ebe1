/*
 * Builds the shared interceptor list, the app-wide Gson and the deep-link router. It holds no
 * state, so each call returns a new object.
 */
package com.zenmeza.framework

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.zenmeza.beautytouch.data.AuthInterceptor
import com.zenmeza.beautytouch.data.DeviceParamsInterceptor
import com.zenmeza.beautytouch.data.module.Article
import com.zenmeza.beautytouch.ui.DeepLinkRouterImpl
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter
import com.zenmeza.common.data.ArticleTypeAdapter
import com.zenmeza.common.data.DateTimeAdapter
import com.zenmeza.common.data.LocalDateTypeAdapter
import com.zenmeza.common.data.PushTypeAdapter
import com.zenmeza.common.data.model.PushData
import com.zenmeza.common.data.model.RedirectItem
import com.zenmeza.period.data.Adapter.RedirectItemAdapter
import okhttp3.Interceptor
import org.joda.time.DateTime
import org.joda.time.LocalDate

class AppModule {

    fun provideInterceptors(oauthInterceptor: AuthInterceptor, commonParamInterceptor: DeviceParamsInterceptor): ArrayList<Interceptor> {
        // Order matters: NetworkModule.createOkHttpClient adds interceptors in list order, so the
        // device-parameter interceptor sees each request before the auth interceptor.
        return arrayListOf(commonParamInterceptor, oauthInterceptor)
    }

    fun provideGson(): Gson {
        // The date format covers java.util.Date only. Joda LocalDate and DateTime, redirect items
        // and the two enum types use their own adapters, and registerTypeAdapter matches those
        // exact types, not subclasses.
        return GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss z")
                .registerTypeAdapter(LocalDate::class.java, LocalDateTypeAdapter())
                .registerTypeAdapter(DateTime::class.java, DateTimeAdapter())
                .registerTypeAdapter(RedirectItem::class.java, RedirectItemAdapter())
                .registerTypeAdapter(PushData.PushType::class.java, PushTypeAdapter())
                .registerTypeAdapter(Article.ArticleType::class.java, ArticleTypeAdapter())
                .create()
    }

    fun provideNavigator(): DeepLinkRouter {
        return DeepLinkRouterImpl()
    }
}
