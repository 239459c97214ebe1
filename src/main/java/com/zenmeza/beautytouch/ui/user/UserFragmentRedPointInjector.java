package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.data.helper.UserHelper;

import unnamed.InstanceProvider;
import unnamed.MemberInjector;

/**
 * Fills four fields of a FollowMsgFragment, despite the class name; msgBoxHelper is filled from
 * beautyHelperProvider.
 */
public final class UserFragmentRedPointInjector implements MemberInjector<FollowMsgFragment> {
    private final InstanceProvider<Api> apiProvider;

    private final InstanceProvider<BeautyRedPointManager> redPointManagerProvider;

    private final InstanceProvider<UserHelper> dataHelperProvider;

    private final InstanceProvider<MessageHelper> beautyHelperProvider;

    public UserFragmentRedPointInjector(
            InstanceProvider<Api> apiProvider,
            InstanceProvider<BeautyRedPointManager> redPointManagerProvider,
            InstanceProvider<UserHelper> dataHelperProvider,
            InstanceProvider<MessageHelper> beautyHelperProvider) {
        // These asserts are skipped when assertions are disabled, so a null provider is not caught
        // here in that case.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert redPointManagerProvider != null;
        this.redPointManagerProvider = redPointManagerProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
        assert beautyHelperProvider != null;
        this.beautyHelperProvider = beautyHelperProvider;
    }

    /**
     * Argument order must match the constructor: api, red point manager, user helper, message
     * helper.
     */
    public static MemberInjector<FollowMsgFragment> create(
            InstanceProvider<Api> apiProvider,
            InstanceProvider<BeautyRedPointManager> redPointManagerProvider,
            InstanceProvider<UserHelper> dataHelperProvider,
            InstanceProvider<MessageHelper> beautyHelperProvider) {
        return new UserFragmentRedPointInjector(
                apiProvider, redPointManagerProvider, dataHelperProvider, beautyHelperProvider);
    }

    @Override
    public void injectMembers(FollowMsgFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Each get() is called once per injection, so whether instances are shared depends on the
        // providers.
        instance.api = this.apiProvider.get();
        instance.redPointManager = this.redPointManagerProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
        instance.msgBoxHelper = this.beautyHelperProvider.get();
    }
}
