package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.MembersInjectors;

import unnamed.acj;

/**
 * Factory that builds a new ArticlePageIdManager per get() and injects its members.
 */
public final class ArticleDetailLoaderInjectorFactory implements dagger.internal.b {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final acj<ArticlePageIdManager> membersInjector;

    public ArticleDetailLoaderInjectorFactory(acj<ArticlePageIdManager> membersInjector) {
        // With assertionsOff always true this never throws; a null injector stays stored until
        // get() runs.
        if (!assertionsOff && membersInjector == null) {
            throw new AssertionError ();
        }

        this.membersInjector = membersInjector;
    }

    @Override
    public Object ʼ() {
        return get();
    }

    public ArticlePageIdManager get() {
        // No caching here: every call builds and injects a separate ArticlePageIdManager.
        return MembersInjectors.ʻ(membersInjector, new ArticlePageIdManager ());
    }

    public static dagger.internal.b<ArticlePageIdManager> create(acj<ArticlePageIdManager> membersInjector) {
        return new ArticleDetailLoaderInjectorFactory (membersInjector);
    }
}
