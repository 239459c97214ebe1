/*
 * Supplies ArticleDataStore objects. Each get() call constructs a fresh instance, passes it
 * through the stored members injector so its fields are set, and returns that same instance.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.Factory;

import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class ArticleLoaderInjectorFactory implements Factory<ArticleDataStore> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final MembersInjector<ArticleDataStore> membersInjector;

    public ArticleLoaderInjectorFactory(MembersInjector<ArticleDataStore> membersInjector) {
        // assertionsOff is always true here, so this guard never fires and a null injector is kept
        // unchanged.
        if (!assertionsOff && membersInjector == null) {
            throw new AssertionError ();
        }

        this.membersInjector = membersInjector;
    }

    @Override
    public ArticleDataStore get() {
        return MembersInjectors.injectMembers(membersInjector, new ArticleDataStore ());
    }

    public static Factory<ArticleDataStore> create(MembersInjector<ArticleDataStore> membersInjector) {
        return new ArticleLoaderInjectorFactory (membersInjector);
    }
}
