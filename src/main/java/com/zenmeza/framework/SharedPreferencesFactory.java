/*
 * Obtains SharedPreferences by handing the Application from its provider to
 * NetworkModule.provideSharedPreferences. DaggerAppComponent caches the result with DoubleCheck
 * and passes it to the UserHelper, FrameworkUtils and red-point injectors and to
 * getSharedPreferences().
 */
package com.zenmeza.framework;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SharedPreferencesFactory implements Factory {
    private static final boolean $assertionsOff;
    private final NetworkModule module;
    private final Provider<Application> application;

    @Override
    public Object get() {
        return provideSharedPreferences();
    }

    public SharedPreferencesFactory(NetworkModule module,  Provider<Application> application) {
        // Never throws, since $assertionsOff is set to true. A null module or provider fails
        // later, inside get().
        if (!$assertionsOff && module == null) {
            throw new AssertionError();
        }
        this.module = module;
        if (!$assertionsOff && application == null) {
            throw new AssertionError();
        }
        this.application = application;
    }

    public SharedPreferences provideSharedPreferences() {
        // A null from the module becomes a NullPointerException with this message.
        return Preconditions.checkNotNull(module.provideSharedPreferences(application.get()), "Cannot return null from a non-@Nullable @Provides method");
    }

    public static Factory<SharedPreferences> create(NetworkModule module,  Provider<Application> application) {
        return new SharedPreferencesFactory(module, application);
    }

    static {
        $assertionsOff = true;
    }
}
