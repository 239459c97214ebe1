/*
 * Gives a ForumFilterFragment its sharePreferenceUtils field, a FrameworkUtils taken from the
 * single provider stored at construction.
 */
package com.zenmeza.beautytouch.ui.user;

import com.zenmeza.framework.utils.FrameworkUtils;

import javax.inject.Provider;
import dagger.MembersInjector;

public final class UserScreenUtilsInjector implements MembersInjector<ForumFilterFragment> {
    private final Provider<FrameworkUtils> utilsProvider;

    public UserScreenUtilsInjector(
            Provider<FrameworkUtils> utilsProvider) {
        // Checked only when assertions are enabled; a null provider otherwise fails at get() in
        // injectMembers.
        assert utilsProvider != null;
        this.utilsProvider = utilsProvider;
    }

    public static MembersInjector<ForumFilterFragment> create(
            Provider<FrameworkUtils> utilsProvider) {
        return new UserScreenUtilsInjector(utilsProvider);
    }

    @Override
    public void injectMembers(ForumFilterFragment instance) {
        // Null input throws before the provider is asked.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        instance.sharePreferenceUtils = this.utilsProvider.get();
    }
}
