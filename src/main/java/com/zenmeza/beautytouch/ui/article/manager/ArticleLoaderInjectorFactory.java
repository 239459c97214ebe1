package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.MembersInjectors;

import unnamed.acj;

/**
 * Factory that returns a new ArticleDataStore per get(), with members injected by the given
 * injector.
 */
public final class ArticleLoaderInjectorFactory implements dagger.internal.b {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final acj<ArticleDataStore> membersInjector;

    public ArticleLoaderInjectorFactory(acj<ArticleDataStore> membersInjector) {
        // Never throws, since assertionsOff is always true; a null injector surfaces only when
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

    public ArticleDataStore get() {
        // A fresh store is built on every call; any shared cache comes only from the injected
        // CacheManager.
        return MembersInjectors.ʻ(membersInjector, new ArticleDataStore ());
    }

    public static dagger.internal.b<ArticleDataStore> create(acj<ArticleDataStore> membersInjector) {
        return new ArticleLoaderInjectorFactory (membersInjector);
    }
}
