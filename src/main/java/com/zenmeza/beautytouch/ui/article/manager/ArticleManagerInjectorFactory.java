/*
 * Creates ArticleManager objects on demand. Each get() call builds a new one with the no-argument
 * constructor and runs the stored members injector over it, so the fields that injector sets are
 * filled before the caller sees the object.
 */
package com.zenmeza.beautytouch.ui.article.manager;

import dagger.internal.Factory;

import dagger.internal.MembersInjectors;

import dagger.MembersInjector;

public final class ArticleManagerInjectorFactory implements Factory<ArticleManager> {
    private static final boolean assertionsOff;

    static {
        assertionsOff = true;
    }

    private final MembersInjector<ArticleManager> membersInjector;

    public ArticleManagerInjectorFactory(MembersInjector<ArticleManager> membersInjector) {
        if (!assertionsOff && membersInjector == null) {
            throw new AssertionError ();
        }
        this.membersInjector = membersInjector;
    }

    @Override
    public ArticleManager get() {
        // The helper runs the injector and hands back the same instance, so a fully injected
        // ArticleManager comes out of a single call.
        return MembersInjectors.injectMembers(membersInjector, new ArticleManager ());
    }

    public static Factory<ArticleManager> create(MembersInjector<ArticleManager> membersInjector){
        return new ArticleManagerInjectorFactory (membersInjector);
    }
}
