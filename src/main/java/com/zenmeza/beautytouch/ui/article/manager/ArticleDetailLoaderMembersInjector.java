/*
 * Fills the CacheManager field of an ArticlePageIdManager that was built elsewhere, taking the
 * value from a Provider at injection time. The constructor only stores the provider, and create is
 * a static shortcut for it.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import com.zenmeza.framework.CacheManager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleDetailLoaderMembersInjector implements MembersInjector<ArticlePageIdManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<CacheManager> frameworkProvider;

    public ArticleDetailLoaderMembersInjector(Provider<CacheManager> frameworkProvider) {
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static MembersInjector<ArticlePageIdManager> create(Provider<CacheManager> frameworkProvider) {
        return new ArticleDetailLoaderMembersInjector (frameworkProvider);
    }


    @Override
    public void injectMembers(ArticlePageIdManager instance) {
        // A null target is rejected with a NullPointerException before the provider is asked for
        // anything.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // The provider is queried on every injection, so whether objects share one
            // CacheManager depends on how that provider is scoped.
            instance.cacheManger = frameworkProvider.get();
        }
    }
}
