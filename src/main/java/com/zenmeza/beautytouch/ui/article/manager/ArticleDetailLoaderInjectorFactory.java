/*
 * Builds ArticlePageIdManager objects. Each get() call makes a new one with the no-argument
 * constructor and runs the stored members injector over it, so its injected fields are set before
 * it is returned. No instance is cached or reused between calls.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.Factory;

import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class ArticleDetailLoaderInjectorFactory implements Factory<ArticlePageIdManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final MembersInjector<ArticlePageIdManager> membersInjector;

    public ArticleDetailLoaderInjectorFactory(MembersInjector<ArticlePageIdManager> membersInjector) {
        // The static block fixes assertionsOff to true, so this check never throws and a null
        // injector is stored as given.
        if (!assertionsOff && membersInjector == null) {
            throw new AssertionError ();
        }

        this.membersInjector = membersInjector;
    }

    @Override
    public ArticlePageIdManager get() {
        // MembersInjectors.injectMembers runs the injector on the fresh object and returns that
        // same object, so construction and injection happen in one step.
        return MembersInjectors.injectMembers(membersInjector, new ArticlePageIdManager ());
    }

    public static Factory<ArticlePageIdManager> create(MembersInjector<ArticlePageIdManager> membersInjector) {
        return new ArticleDetailLoaderInjectorFactory (membersInjector);
    }
}
