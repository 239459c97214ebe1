/*
 * Wires a MessageListFragment with six collaborators: Api, ForumApi, BeautyRedPointManager,
 * CacheManager, UserHelper and MessageHelper. create forwards its arguments unchanged to the
 * constructor, which asserts on each provider and stores it. injectMembers checks the fragment for
 * null, then assigns one value from each provider to the matching field, following the
 * constructor's parameter order.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class UserFragmentInjector implements MembersInjector<MessageListFragment> {
    private final Provider<Api> apiProvider;
    private final Provider<ForumApi> forumApiProvider;
    private final Provider<BeautyRedPointManager> redPointProvider;
    private final Provider<CacheManager> frameworkProvider;
    private final Provider<UserHelper> dataHelperProvider;
    private final Provider<MessageHelper> helperProvider;

    public UserFragmentInjector(
            Provider<Api> apiProvider,
            Provider<ForumApi> forumApiProvider,
            Provider<BeautyRedPointManager> redPointProvider,
            Provider<CacheManager> frameworkProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> helperProvider) {
        // These asserts do nothing unless assertions are enabled; otherwise a null provider shows
        // up as a NullPointerException from injectMembers.
        assert apiProvider != null;
        this.apiProvider = apiProvider;
        assert forumApiProvider != null;
        this.forumApiProvider = forumApiProvider;
        assert redPointProvider != null;
        this.redPointProvider = redPointProvider;
        assert frameworkProvider != null;
        this.frameworkProvider = frameworkProvider;
        assert dataHelperProvider != null;
        this.dataHelperProvider = dataHelperProvider;
        assert helperProvider != null;
        this.helperProvider = helperProvider;
    }

    /**
     * The second parameter is named followApiProvider here but is passed into the constructor's
     * forumApiProvider slot, so it supplies the fragment's forumApi field.
     */
    public static MembersInjector<MessageListFragment> create(
            Provider<Api> apiProvider,
            Provider<ForumApi> followApiProvider,
            Provider<BeautyRedPointManager> redPointProvider,
            Provider<CacheManager> frameworkProvider,
            Provider<UserHelper> dataHelperProvider,
            Provider<MessageHelper> helperProvider) {
        return new UserFragmentInjector(
                apiProvider,
                followApiProvider,
                redPointProvider,
                frameworkProvider,
                dataHelperProvider,
                helperProvider);
    }

    @Override
    public void injectMembers(MessageListFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.api = apiProvider.get();
        instance.forumApi = forumApiProvider.get();
        instance.redPointManager = redPointProvider.get();
        // The CacheManager from frameworkProvider goes into cacheManager, and the MessageHelper
        // below goes into msgBoxHelper. Field and provider names differ, so match by type when
        // adding a field.
        instance.cacheManager = frameworkProvider.get();
        instance.userHelper = dataHelperProvider.get();
        instance.msgBoxHelper = helperProvider.get();
    }
}
