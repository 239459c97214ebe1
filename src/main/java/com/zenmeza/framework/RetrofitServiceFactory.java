/*
 * Builds the main Retrofit by calling NetworkModule.provideRetrofit, whereas RetrofitFactory calls
 * provideApiRetrofit. DaggerAppComponent gives it the client built from the auth and device-params
 * interceptors plus the API URL. Its cached result serves LoginApi, ForumApi and Api.
 */
package com.zenmeza.framework;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitServiceFactory implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClient;
    private final Provider<Gson> gson;
    private final Provider<HttpUrl> httpUrl;

    @Override
    public Object get() {
        return provideRetrofit();
    }

    public RetrofitServiceFactory(NetworkModule module,  Provider<OkHttpClient> okHttpClient,  Provider<Gson> gson,  Provider<HttpUrl> httpUrl) {
        // $assertionsOff is always true, so these checks are skipped and null arguments are not
        // rejected here.
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!$assertionsOff && okHttpClient == null) {
            throw new AssertionError();
        }
        this.okHttpClient = okHttpClient;
        if (!$assertionsOff && gson == null) {
            throw new AssertionError();
        }
        this.gson = gson;
        if (!$assertionsOff && httpUrl == null) {
            throw new AssertionError();
        }
        this.httpUrl = httpUrl;
    }

    public Retrofit provideRetrofit() {
        // Each get() resolves the three providers again and calls the module again. One instance
        // per component comes only from the DoubleCheck wrapper, and a null from the module throws
        // with this message.
        return Preconditions.checkNotNull(module.provideRetrofit(okHttpClient.get(), gson.get(), httpUrl.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(NetworkModule module,  Provider<OkHttpClient> okHttpClient,  Provider<Gson> gson,  Provider<HttpUrl> httpUrl) {
        return new RetrofitServiceFactory(module, okHttpClient, gson, httpUrl);
    }

    static {
        $assertionsOff = true;
    }
}
