/*
 * Supplies the component's SharedPrefsCache. Each get() resolves the Application and Gson
 * providers and passes them to NetworkModule.providePrefsCache. Nothing is cached here;
 * DaggerAppComponent wraps the factory in DoubleCheck, so the module is asked only once per
 * component.
 */
package com.zenmeza.framework;

import android.app.Application;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AppRepositoryFactory implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<Application> application;
    private final Provider<Gson> gson;

    @Override
    public Object get() {
        return provideAppRepository();
    }

    public AppRepositoryFactory(NetworkModule module,  Provider<Application> application,  Provider<Gson> gson) {
        // $assertionsOff is set to true in the static block, so this check and the two below never
        // throw. A null argument is stored as given and fails with NullPointerException only when
        // provideAppRepository dereferences it.
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!$assertionsOff && application == null) {
            throw new AssertionError();
        }
        this.application = application;
        if (!$assertionsOff && gson == null) {
            throw new AssertionError();
        }
        this.gson = gson;
    }

    public SharedPrefsCache provideAppRepository() {
        return Preconditions.checkNotNull(module.providePrefsCache(application.get(), gson.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPrefsCache> create(NetworkModule module,  Provider<Application> application,  Provider<Gson> gson) {
        return new AppRepositoryFactory(module, application, gson);
    }

    static {
        $assertionsOff = true;
    }
}
