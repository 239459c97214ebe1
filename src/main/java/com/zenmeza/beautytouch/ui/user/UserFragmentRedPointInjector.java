/*
 * Wires a FollowMsgFragment with four dependencies, api, redPointManager, userHelper and
 * msgBoxHelper, each taken from its own Dagger provider. create and the constructor take the
 * providers in that order, and injectMembers assigns them in that order too. Because each of the
 * four providers has a distinct type, passing them to create in the wrong order fails to compile
 * rather than setting the wrong field.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.data.helper.UserHelper;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserFragmentRedPointInjector implements MembersInjector<FollowMsgFragment> {
    private final Provider<Api> apiProvider;

    private final Provider<BeautyRedPointManager> redPointManagerProvider;

    private final Provider<UserHelper> dataHelperProvider;

    private final Provider<MessageHelper> beautyHelperProvider;

    public UserFragmentRedPointInjector(
            Provider<Api> apiProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> beautyHelperProvider) {
        // With assertions disabled these checks are skipped, and a null provider surfaces only as
        // a NullPointerException inside injectMembers.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert redPointManagerProvider != null;
        this.redPointManagerProvider = redPointManagerProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
        assert beautyHelperProvider != null;
        this.beautyHelperProvider = beautyHelperProvider;
    }

    public static MembersInjector<FollowMsgFragment> create(
            Provider<Api> apiProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> beautyHelperProvider) {
        return new UserFragmentRedPointInjector(
                apiProvider, redPointManagerProvider, dataHelperProvider, beautyHelperProvider);
    }

    @Override
    public void injectMembers(FollowMsgFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // If a provider's get() throws, the assignments before it have already been made, leaving
        // the fragment partly injected.
        instance.api = this.apiProvider.get();
        instance.redPointManager = this.redPointManagerProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
        instance.msgBoxHelper = this.beautyHelperProvider.get();
    }
}
