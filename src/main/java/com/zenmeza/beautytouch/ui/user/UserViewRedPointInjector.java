/*
 * Fills a MsgBoxFragment's redPointManager, api, userHelper and msgBoxHelper fields from four
 * Dagger providers kept since construction. Its create method and constructor take the red point
 * manager provider first, then the api, user helper and message helper providers, and
 * injectMembers assigns them in that same order.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.data.helper.UserHelper;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserViewRedPointInjector implements MembersInjector<MsgBoxFragment> {
    private final Provider<BeautyRedPointManager> redPointManagerProvider;

    private final Provider<Api> apiProvider;

    private final Provider<UserHelper> dataHelperProvider;

    private final Provider<MessageHelper> beautyHelperProvider;

    public UserViewRedPointInjector(
            Provider<BeautyRedPointManager> redPointManagerProvider,
            Provider<Api> apiProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> beautyHelperProvider) {
        // These asserts take effect only with assertions enabled; otherwise a null provider is
        // stored and fails with NullPointerException when injectMembers calls it.
        assert redPointManagerProvider != null;
        this.redPointManagerProvider = redPointManagerProvider;
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
        assert beautyHelperProvider != null;
        this.beautyHelperProvider = beautyHelperProvider;
    }

    public static MembersInjector<MsgBoxFragment> create(
            Provider<BeautyRedPointManager> redPointManagerProvider,
            Provider<Api> apiProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> beautyHelperProvider) {
        return new UserViewRedPointInjector(
                redPointManagerProvider, apiProvider, dataHelperProvider, beautyHelperProvider);
    }

    @Override
    public void injectMembers(MsgBoxFragment instance) {
        // A null fragment is rejected up front with this message, before any provider is asked for
        // a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // A provider that throws here stops the sequence, so fields assigned earlier stay set and
        // later ones keep their previous values.
        instance.redPointManager = this.redPointManagerProvider.get();
        instance.api = this.apiProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
        instance.msgBoxHelper = this.beautyHelperProvider.get();
    }
}
