package com.zenmeza.beautytouch.ui.article.manager;

import com.zenmeza.framework.CacheManager;

import unnamed.acj;
import unnamed.afe;

/**
 * Gives an ArticlePageIdManager its cacheManager, using the same provider type as the article data
 * store.
 */
public final class ArticleDetailLoaderMembersInjector implements acj<ArticlePageIdManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final afe<CacheManager> frameworkProvider;

    public ArticleDetailLoaderMembersInjector(afe<CacheManager> frameworkProvider) {
        // Never runs because assertionsOff is always true, so a null provider is accepted.
        if (!assertionsOff && frameworkProvider == null) {
            throw new AssertionError ();
        }

        this.frameworkProvider = frameworkProvider;
    }

    public static acj<ArticlePageIdManager> create(afe<CacheManager> frameworkProvider) {
        return new ArticleDetailLoaderMembersInjector (frameworkProvider);
    }


    @Override
    public void ʻ(ArticlePageIdManager instance) {
        // Rejects a null target with a message before touching the provider.
        if (instance == null) {
            throw new NullPointerException ("Cannot inject members into a null reference");
        } else {
            // Shares one CacheManager with the data store only if the provider returns the same
            // instance.
            instance.cacheManager = frameworkProvider.ʼ ();
        }
    }
}
