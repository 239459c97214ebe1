/*
 * Passes the BaseApplication from its provider to NetworkModule.provideInterceptors and returns
 * the resulting interceptor list. In DaggerAppComponent this factory sits between the cached
 * BaseApplication and OkHttpClientFactory2, whose client backs only the recommend Retrofit.
 */
package com.zenmeza.framework;

import java.util.ArrayList;

import okhttp3.Interceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Dagger factory for the interceptor list passed to the OkHttpClient factory; each get() builds
 * the list again from the current BaseApplication interceptor.
 */
public final class InterceptorListFactory implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<BaseApplication> interceptorConfig;

    @Override
    public Object get() {
        return provideInterceptors();
    }

    public InterceptorListFactory(NetworkModule module,  Provider<BaseApplication> interceptorConfig) {
        // These checks never fire because $assertionsOff is always true. A null provider shows up
        // as a NullPointerException only when provideInterceptors runs.
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!$assertionsOff && interceptorConfig == null) {
            throw new AssertionError();
        }
        this.interceptorConfig = interceptorConfig;
    }

    public ArrayList<Interceptor> provideInterceptors() {
        // If the module returns null, checkNotNull throws with this message rather than passing
        // null on to the client factory.
        return Preconditions.checkNotNull(module.provideInterceptors(interceptorConfig.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<ArrayList<Interceptor>> create(NetworkModule module,  Provider<BaseApplication> interceptorConfig) {
        return new InterceptorListFactory(module, interceptorConfig);
    }

    static {
        $assertionsOff = true;
    }
}
