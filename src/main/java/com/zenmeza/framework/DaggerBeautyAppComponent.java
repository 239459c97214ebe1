/*
 * Builds the main component on top of a parent AppComponent and uses it to fill BeautyTouchApp,
 * BeautyTouchMainActivity and HomeFragment. Callers go through builder(), superAppComponent and
 * build(); the constructor then runs initialize once. There, nine nested providers each wrap one
 * parent getter and reject a null result. Those providers are passed to the members injectors and
 * to the tutorial utils factory. Each inject method only hands its target to the matching
 * injector, so the parent decides every value's lifetime.
 */
package com.zenmeza.framework;

import android.app.Application;

import com.zenmeza.beautytouch.BeautyTouchApp;
import com.zenmeza.beautytouch.AppInjectorFactory;
import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivity;
import com.zenmeza.beautytouch.ui.BeautyTouchMainActivityMembersInjector;
import com.zenmeza.beautytouch.ui.home.HomeFragment;
import com.zenmeza.beautytouch.ui.home.HomeFragmentInjector;
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter;
import com.zenmeza.common.AppCommentTutorialUtils;
import com.zenmeza.common.AppCommentTutorialUtilsFactory;
import com.zenmeza.common.AppCommentTutorialUtilsInjector;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.internal.Preconditions;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DaggerBeautyAppComponent implements MainComponent {
    /**
     * Set to true in the static block, so the condition in the constructor is always false; the
     * parent is checked in Builder.build instead.
     */
    private static final boolean $assertionsOff;
    /**
     * Every field here is assigned once in initialize and only read after that. The nested
     * provider classes keep no value of their own, so each of their get() calls asks the parent
     * component again.
     */
    private Provider<CacheManager> componentSettingsProvider;
    private Provider<SharedPrefsCache> appRepositoryProvider;
    private MembersInjector<BeautyTouchApp> appInjector;
    private Provider<UserHelper> cacheHelperProvider;
    private Provider<Api> apiProvider;
    private Provider<FrameworkUtils> appUtilsProvider;
    private Provider<DeepLinkRouter> navigatorProvider;
    private MembersInjector<BeautyTouchMainActivity> mainActivityInjector;
    private Provider<BeautyRedPointManager> redPointManagerProvider;
    private Provider<MessageHelper> dataHelperProvider;
    private Provider<Application> applicationProvider;
    private MembersInjector<AppCommentTutorialUtils> tutorialUtilsInjector;
    /**
     * Built from tutorialUtilsInjector, which holds applicationProvider; homeInjector draws its
     * tutorial utils through this provider.
     */
    private Provider<AppCommentTutorialUtils> tutorialUtilsProvider;
    private MembersInjector<HomeFragment> homeInjector;

    public static Builder builder() {
        return new Builder();
    }

    private DaggerBeautyAppComponent(Builder builder) {
        if (!$assertionsOff && builder == null) {
            throw new AssertionError();
        }
        initialize(builder);
    }

    /**
     * Order matters here. Each create call takes the current value of the fields passed to it, so
     * a provider must be assigned before the line that passes it. For example, moving the
     * tutorialUtilsInjector line above the applicationProvider line would hand that injector null.
     */
    private void initialize(Builder builder) {
        this.componentSettingsProvider = new ComponentSettingsProvider(builder.component);
        this.appRepositoryProvider = new AppRepositoryProvider(builder.component);
        // The app gets its CacheManager from the parent's getDataCache and its SharedPrefsCache
        // from getPrefsCache.
        this.appInjector = AppInjectorFactory.create(this.componentSettingsProvider, this.appRepositoryProvider);
        this.cacheHelperProvider = new CacheHelperProvider(builder.component);
        this.apiProvider = new ApiProvider(builder.component);
        this.appUtilsProvider = new AppUtilsProvider(builder.component);
        this.navigatorProvider = new NavigatorProvider(builder.component);
        // UserHelper here comes from the parent's getDataHelper, not from getBeautyDataHelper,
        // which yields the MessageHelper behind dataHelperProvider.
        this.mainActivityInjector = BeautyTouchMainActivityMembersInjector.create(this.cacheHelperProvider, this.apiProvider, this.appUtilsProvider, this.navigatorProvider);
        this.redPointManagerProvider = new RedPointManagerProvider(builder.component);
        this.dataHelperProvider = new DataHelperProvider(builder.component);
        this.applicationProvider = new ApplicationProvider(builder.component);
        this.tutorialUtilsInjector = AppCommentTutorialUtilsInjector.create(this.applicationProvider);
        this.tutorialUtilsProvider = AppCommentTutorialUtilsFactory.create(this.tutorialUtilsInjector);
        // HomeFragment reuses the apiProvider and appUtilsProvider objects passed to the main
        // activity's injector, so both read the parent's getApi and getUtils.
        this.homeInjector = HomeFragmentInjector.create(this.apiProvider, this.appUtilsProvider, this.redPointManagerProvider, this.dataHelperProvider, this.tutorialUtilsProvider);
    }

    /**
     * Each inject method delegates to an injector wired in initialize; the constructor sets those
     * fields, so they are never null here.
     */
    @Override
    public void inject(BeautyTouchApp app) {
        this.appInjector.injectMembers(app);
    }

    @Override
    public void inject(BeautyTouchMainActivity activity) {
        this.mainActivityInjector.injectMembers(activity);
    }

    @Override
    public void inject(HomeFragment fragment) {
        this.homeInjector.injectMembers(fragment);
    }

    static {
        $assertionsOff = true;
    }

    /**
     * All nested providers follow the same pattern. get() returns the typed getter's value, and
     * Preconditions.checkNotNull throws NullPointerException with the given message when the
     * parent returns null. A null from the parent therefore fails at injection time instead of
     * being handed on.
     */
    private static class ComponentSettingsProvider implements Provider {
        private final AppComponent component;

        ComponentSettingsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getComponentSettings();
        }

        public CacheManager getComponentSettings() {
            return Preconditions.checkNotNull(this.component.getDataCache(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppRepositoryProvider implements Provider {
        private final AppComponent component;

        AppRepositoryProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getAppRepository();
        }

        public SharedPrefsCache getAppRepository() {
            return Preconditions.checkNotNull(this.component.getPrefsCache(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class CacheHelperProvider implements Provider {
        private final AppComponent component;

        CacheHelperProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getCacheHelper();
        }

        public UserHelper getCacheHelper() {
            return Preconditions.checkNotNull(this.component.getDataHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class ApiProvider implements Provider {
        private final AppComponent component;

        ApiProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getApi();
        }

        public Api getApi() {
            return Preconditions.checkNotNull(this.component.getApi(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class AppUtilsProvider implements Provider {
        private final AppComponent component;

        AppUtilsProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getAppUtils();
        }

        public FrameworkUtils getAppUtils() {
            return Preconditions.checkNotNull(this.component.getUtils(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class NavigatorProvider implements Provider {
        private final AppComponent component;

        NavigatorProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getNavigator();
        }

        public DeepLinkRouter getNavigator() {
            return Preconditions.checkNotNull(this.component.getNavigator(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class RedPointManagerProvider implements Provider {
        private final AppComponent component;

        RedPointManagerProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getRedPointManager();
        }

        public BeautyRedPointManager getRedPointManager() {
            return Preconditions.checkNotNull(this.component.getRedPointManager(), "Cannot return null from a non-@Nullable component method");
        }
    }

    private static class DataHelperProvider implements Provider {
        private final AppComponent component;

        DataHelperProvider(AppComponent component) {
            this.component = component;
        }

        @Override
        public Object get() {
            return getDataHelper();
        }

        public MessageHelper getDataHelper() {
            return Preconditions.checkNotNull(this.component.getBeautyDataHelper(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * The field is named application but holds the parent AppComponent; the Application itself is
     * fetched from it on every get().
     */
    private static class ApplicationProvider implements Provider {
        private final AppComponent application;

        ApplicationProvider(AppComponent application) {
            this.application = application;
        }

        @Override
        public Object get() {
            return getApplication();
        }

        public Application getApplication() {
            return Preconditions.checkNotNull(this.application.getApplication(), "Cannot return null from a non-@Nullable component method");
        }
    }

    /**
     * Builder: superAppComponent must be called before build(), or build() throws
     * IllegalStateException.
     */
    public static final class Builder {
        /**
         * Stays null until superAppComponent is called; a second call replaces the earlier parent.
         */
        private AppComponent component;

        private Builder() {
        }

        /**
         * A null argument throws NullPointerException right here, so the builder never holds an
         * explicit null.
         */
        public Builder superAppComponent(AppComponent component) {
            this.component = Preconditions.checkNotNull(component);
            return this;
        }

        public MainComponent build() {
            // Catches the case where superAppComponent was never called, before any provider could wrap
            // a null parent.
            if (this.component == null) {
                throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
            }
            // The builder is passed whole, but initialize reads only its component. Later changes
            // to the builder therefore don't reach this component's providers.
            return new DaggerBeautyAppComponent(this);
        }
    }
}
