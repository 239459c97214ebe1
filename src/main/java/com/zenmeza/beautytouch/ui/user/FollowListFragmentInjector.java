package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import unnamed.InstanceProvider;
import unnamed.MemberInjector;

/**
 * Fills the api and userHelper fields of a FollowListFragment from the providers given at
 * construction.
 */
public final class FollowListFragmentInjector implements MemberInjector<FollowListFragment> {
    private final InstanceProvider<Api> apiProvider;

    private final InstanceProvider<UserHelper> dataHelperProvider;

    public FollowListFragmentInjector(
            InstanceProvider<Api> apiProvider, InstanceProvider<UserHelper> dataHelperProvider) {
        // The asserts only run with assertions enabled; otherwise a null provider surfaces later
        // as a NullPointerException inside injectMembers.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
    }

    public static MemberInjector<FollowListFragment> create(
            InstanceProvider<Api> apiProvider, InstanceProvider<UserHelper> dataHelperProvider) {
        return new FollowListFragmentInjector(apiProvider, dataHelperProvider);
    }

    @Override
    public void injectMembers(FollowListFragment instance) {
        // Fails fast before any provider is asked for an instance.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = this.apiProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
    }
}
