/*
 * Prepares a UserInterestFragment by assigning it an Api, a UserHelper, a CacheManager and a Gson,
 * each from its own Dagger provider stored at construction. The CacheManager lands in the
 * fragment's internalCacheManager field, and the same injector may be called on many fragments.
 */
package com.zenmeza.beautytouch.ui.userinterest;

import com.google.gson.Gson;
import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.framework.CacheManager;
import com.zenmeza.common.data.helper.UserHelper;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserInterestInjector implements MembersInjector<UserInterestFragment> {
    private final Provider<Api> apiProvider;

    private final Provider<UserHelper> dataHelperProvider;

    private final Provider<CacheManager> frameworkProvider;

    private final Provider<Gson> gsonProvider;

    public UserInterestInjector(
            Provider<Api> apiProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<CacheManager> frameworkProvider,
            Provider<Gson> gsonProvider) {
        // Assertions are disabled by default, so these checks usually do nothing and a null
        // provider shows up only when injectMembers calls get() on it.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
        assert frameworkProvider != null;
        this.frameworkProvider = frameworkProvider;
        assert gsonProvider != null;
        this.gsonProvider = gsonProvider;
    }

    /**
     * The frameworkProvider parameter supplies the CacheManager, not a framework object.
     */
    public static MembersInjector<UserInterestFragment> create(
            Provider<Api> apiProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<CacheManager> frameworkProvider,
            Provider<Gson> gsonProvider) {
        return new UserInterestInjector(apiProvider, dataHelperProvider, frameworkProvider, gsonProvider);
    }

    @Override
    public void injectMembers(UserInterestFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each assignment writes a field of the fragment directly, so those four fields must not
        // be private; values come from a fresh get() call every time.
        instance.api = this.apiProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
        instance.internalCacheManager = this.frameworkProvider.get();
        instance.gson = this.gsonProvider.get();
    }
}
