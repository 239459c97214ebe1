/*
 * Builds a Retrofit from an OkHttpClient, Gson and base HttpUrl, each taken from its provider, by
 * calling NetworkModule.provideApiRetrofit. DaggerAppComponent wires it to the second client and
 * the recommend URL, caches it with DoubleCheck and builds RecommendApi from it.
 * RetrofitServiceFactory is the counterpart for the main API.
 */
package com.zenmeza.framework;

import com.google.gson.Gson;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RetrofitFactory implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<OkHttpClient> okHttpClient;
    private final Provider<Gson> gson;
    private final Provider<HttpUrl> httpUrl;

    @Override
    public Object get() {
        return provideRetrofit();
    }

    public RetrofitFactory(NetworkModule module,  Provider<OkHttpClient> okHttpClient,  Provider<Gson> gson,  Provider<HttpUrl> httpUrl) {
        // None of these four checks can throw while $assertionsOff is true.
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
        // Arguments are resolved left to right: client, then Gson, then URL. A failing client
        // provider therefore stops the call before the others are asked, and a null Retrofit
        // raises NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideApiRetrofit(okHttpClient.get(), gson.get(), httpUrl.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<Retrofit> create(NetworkModule module,  Provider<OkHttpClient> okHttpClient,  Provider<Gson> gson,  Provider<HttpUrl> httpUrl) {
        return new RetrofitFactory(module, okHttpClient, gson, httpUrl);
    }

    static {
        $assertionsOff = true;
    }
}
