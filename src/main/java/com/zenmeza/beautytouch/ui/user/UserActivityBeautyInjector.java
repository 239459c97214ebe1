/*
 * Supplies a SystemMsgListFragment with its api, msgBoxHelper and redPointManager by pulling one
 * value from each of three Dagger providers. The providers are stored once at construction, so one
 * injector can fill any number of fragments, calling get() again for each.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserActivityBeautyInjector implements MembersInjector<SystemMsgListFragment> {
    private final Provider<Api> apiProvider;

    private final Provider<MessageHelper> beautyHelperProvider;

    private final Provider<BeautyRedPointManager> redPointManagerProvider;

    public UserActivityBeautyInjector(
            Provider<Api> apiProvider,
            Provider<MessageHelper> beautyHelperProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider) {
        // Assertions are off by default on the JVM, so a null provider normally passes here and
        // only surfaces as a NullPointerException when injectMembers calls get().
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert beautyHelperProvider != null;
        this.beautyHelperProvider = beautyHelperProvider;
        assert redPointManagerProvider != null;
        this.redPointManagerProvider = redPointManagerProvider;
    }

    public static MembersInjector<SystemMsgListFragment> create(
            Provider<Api> apiProvider,
            Provider<MessageHelper> beautyHelperProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider) {
        return new UserActivityBeautyInjector(
                apiProvider, beautyHelperProvider, redPointManagerProvider);
    }

    @Override
    public void injectMembers(SystemMsgListFragment instance) {
        // A null fragment is rejected before any provider is touched, so no get() call runs for
        // it.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = this.apiProvider.get();
        instance.msgBoxHelper = this.beautyHelperProvider.get();
        instance.redPointManager = this.redPointManagerProvider.get();
    }
}
