package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.MembersInjectors;

import unnamed.acj;

/**
 * Factory that builds a new ArticleManager on each get() and fills its fields through the supplied
 * members injector.
 */
public final class ArticleManagerInjectorFactory implements dagger.internal.b {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final acj<ArticleManager> membersInjector;

    public ArticleManagerInjectorFactory(acj<ArticleManager> membersInjector) {
        // The null check never runs because assertionsOff is always true, so a null injector is
        // stored and only fails later in get().
        if (!assertionsOff && membersInjector == null) {
            throw new AssertionError ();
        }
        this.membersInjector = membersInjector;
    }

    @Override
    public Object ʼ() {
        return get();
    }

    public ArticleManager get() {
        // Each call creates a fresh ArticleManager, so callers never share an instance through
        // this factory.
        return MembersInjectors.ʻ(membersInjector, new ArticleManager ());
    }

    public static dagger.internal.b<ArticleManager> create(acj<ArticleManager> membersInjector){
        return new ArticleManagerInjectorFactory (membersInjector);
    }
}
