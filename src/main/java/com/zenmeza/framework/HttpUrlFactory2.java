/*
 * Supplies the base HttpUrl from NetworkModule.provideRecommendUrl(). DaggerAppComponent caches it
 * with DoubleCheck and uses it only for the recommend Retrofit.
 */
package com.zenmeza.framework;

import okhttp3.HttpUrl;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class HttpUrlFactory2 implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;

    @Override
    public Object get() {
        return provideHttpUrl();
    }

    public HttpUrlFactory2(NetworkModule module) {
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
    }

    public HttpUrl provideHttpUrl() {
        // A null URL becomes a NullPointerException with this message instead of reaching
        // Retrofit.
        return Preconditions.checkNotNull(module.provideRecommendUrl(), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<HttpUrl> create(NetworkModule module) {
        return new HttpUrlFactory2(module);
    }

    static {
        $assertionsOff = true;
    }
}
