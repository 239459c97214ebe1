/*
 * Fills a FollowListFragment's api and userHelper fields from two Dagger providers kept since
 * construction. create and the constructor both build it, and injectMembers does the filling for
 * each fragment.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.common.data.helper.UserHelper;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class FollowListFragmentInjector implements MembersInjector<FollowListFragment> {
    private final Provider<Api> apiProvider;

    private final Provider<UserHelper> dataHelperProvider;

    public FollowListFragmentInjector(
            Provider<Api> apiProvider, Provider<UserHelper> dataHelperProvider) {
        // These checks run only with assertions enabled; otherwise a null provider is kept and
        // injectMembers throws NullPointerException at its get() call.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
    }

    public static MembersInjector<FollowListFragment> create(
            Provider<Api> apiProvider, Provider<UserHelper> dataHelperProvider) {
        return new FollowListFragmentInjector(apiProvider, dataHelperProvider);
    }

    @Override
    public void injectMembers(FollowListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = this.apiProvider.get();
        instance.userHelper = this.dataHelperProvider.get();
    }
}
