/*
 * Sets a TopicInviteMsgFragment's api, msgBoxHelper and redPointManager from three Dagger
 * providers held since construction. The target fields are assigned directly from this class, so
 * they must stay visible within this package; making one private would stop this class compiling.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserFragmentBeautyInjector implements MembersInjector<TopicInviteMsgFragment> {
    private final Provider<Api> apiProvider;

    private final Provider<MessageHelper> beautyHelperProvider;

    private final Provider<BeautyRedPointManager> redPointManagerProvider;

    public UserFragmentBeautyInjector(
            Provider<Api> apiProvider,
            Provider<MessageHelper> beautyHelperProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider) {
        // These asserts only run with assertions enabled; without them a null provider is stored
        // and throws NullPointerException on the first injectMembers call.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert beautyHelperProvider != null;
        this.beautyHelperProvider = beautyHelperProvider;
        assert redPointManagerProvider != null;
        this.redPointManagerProvider = redPointManagerProvider;
    }

    public static MembersInjector<TopicInviteMsgFragment> create(
            Provider<Api> apiProvider,
            Provider<MessageHelper> beautyHelperProvider,
            Provider<BeautyRedPointManager> redPointManagerProvider) {
        return new UserFragmentBeautyInjector(
                apiProvider, beautyHelperProvider, redPointManagerProvider);
    }

    @Override
    public void injectMembers(TopicInviteMsgFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // The three get() calls run in field order on every call, so each injection asks each
        // provider afresh rather than reusing an earlier result.
        instance.api = this.apiProvider.get();
        instance.msgBoxHelper = this.beautyHelperProvider.get();
        instance.redPointManager = this.redPointManagerProvider.get();
    }
}
