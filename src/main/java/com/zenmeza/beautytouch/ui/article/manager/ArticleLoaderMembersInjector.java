/*
 * Sets the CacheManager field of an ArticleDataStore that has already been constructed, fetching
 * the value from a Provider each time injectMembers runs. A factory such as
 * ArticleLoaderInjectorFactory can build the object and pass it here to be completed.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleLoaderMembersInjector implements MembersInjector<ArticleDataStore> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<CacheManager> frameworkProvider;

    public ArticleLoaderMembersInjector(Provider<CacheManager> frameworkProvider) {
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static MembersInjector<ArticleDataStore> create(Provider<CacheManager> frameworkProvider) {
        return new ArticleLoaderMembersInjector (frameworkProvider);
    }


    @Override
    public void injectMembers(ArticleDataStore instance) {
        // Fails fast on a null target, so the provider is never asked when there is nothing to
        // inject into.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The field is overwritten on every call, so injecting the same object twice replaces
            // the first CacheManager with whatever the provider returns next.
            instance.cacheManger = frameworkProvider.get();
        }
    }
}
