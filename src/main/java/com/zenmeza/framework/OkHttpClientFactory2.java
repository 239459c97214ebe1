/*
 * Builds an OkHttpClient by passing the Application and an interceptor list to
 * NetworkModule.provideDefaultOkHttpClient. In DaggerAppComponent the list comes from
 * InterceptorListFactory, and the DoubleCheck-cached result is the recommend Retrofit's client.
 * The main API client is made by a different factory from a different list.
 */
package com.zenmeza.framework;

import android.app.Application;

import java.util.ArrayList;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OkHttpClientFactory2 implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<Application> application;
    private final Provider<ArrayList<Interceptor>> interceptors;

    @Override
    public Object get() {
        return provideOkHttpClient();
    }

    public OkHttpClientFactory2(NetworkModule module,  Provider<Application> application,  Provider<ArrayList<Interceptor>> interceptors) {
        // With $assertionsOff fixed at true, none of these three checks runs, so null providers
        // are stored as given.
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!$assertionsOff && application == null) {
            throw new AssertionError();
        }
        this.application = application;
        if (!$assertionsOff && interceptors == null) {
            throw new AssertionError();
        }
        this.interceptors = interceptors;
    }

    public OkHttpClient provideOkHttpClient() {
        // The Application is resolved before the interceptor list. A null client from the module
        // becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideDefaultOkHttpClient(application.get(), interceptors.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<OkHttpClient> create(NetworkModule module,  Provider<Application> application,  Provider<ArrayList<Interceptor>> interceptors) {
        return new OkHttpClientFactory2(module, application, interceptors);
    }

    static {
        $assertionsOff = true;
    }
}
