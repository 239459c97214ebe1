/*
 * Completes an ArticleManager by setting its two collaborators, an ArticlePageIdManager and an
 * ArticleDataStore, each pulled from its own Provider. If those providers are the factories in
 * this package, a single injection also builds and injects both dependencies.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class ArticleManagerMembersInjector implements MembersInjector<ArticleManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final Provider<ArticlePageIdManager> detailLoaderProvider;
    private final Provider<ArticleDataStore> loaderProvider;

    public ArticleManagerMembersInjector(Provider<ArticlePageIdManager> detailLoaderProvider, Provider<ArticleDataStore> loaderProvider) {
        if (!assertionsOff && detailLoaderProvider == null) {
            throw new AssertionError ();
        }

        this.detailLoaderProvider = detailLoaderProvider;
        // Each provider gets its own guard and assignment. Because assertionsOff is true, neither
        // guard throws.
        if (!assertionsOff && loaderProvider == null) {
            throw new AssertionError ();
        }

        this.loaderProvider = loaderProvider;
    }

    public static MembersInjector<ArticleManager> create(Provider<ArticlePageIdManager> detailLoaderProvider, Provider<ArticleDataStore> loaderProvider) {
        return new ArticleManagerMembersInjector (detailLoaderProvider,loaderProvider);
    }


    @Override
    public void injectMembers(ArticleManager instance) {
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // These are two separate get() calls. If the first one throws, articleDataStore is
            // left untouched.
            instance.articlePageIdManager = detailLoaderProvider.get();
            instance.articleDataStore = loaderProvider.get();
        }
    }
}
