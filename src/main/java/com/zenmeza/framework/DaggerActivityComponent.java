/*
 * Assembles member injectors for LoginActivity, LoginDelegateActivity and AccountManagerFragment.
 * The Builder must receive both an ActivityModule and an AppComponent before build. The
 * constructor runs initialize once, creating providers in dependency order: the activity provider
 * first, then the auth session, login store and login model, alongside adapters that read from
 * AppComponent. Each later injector takes providers built before it. The three inject methods only
 * forward to the stored injectors, so all wiring happens at build time.
 */
package com.zenmeza.framework;

import dagger.internal.DoubleCheck;

import android.app.Application;
import android.support.v4.app.FragmentActivity;

import com.zenmeza.beautytouch.ui.login.LoginDelegateActivity;
import com.zenmeza.beautytouch.ui.login.LoginDelegateActivityInjector;
import com.zenmeza.beautytouch.ui.user.AccountManagerFragment;
import com.zenmeza.beautytouch.ui.user.BindAccountInjector;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.common.ui.login.LastLoginStore;
import com.zenmeza.common.ui.login.LoginActivity;
import com.zenmeza.common.ui.login.LoginActivityInjector;
import com.zenmeza.common.ui.login.LoginApi;
import com.zenmeza.common.ui.login.LoginHelper;
import com.zenmeza.common.ui.login.LoginModelFactory;
import com.zenmeza.common.ui.login.LoginModelInjector;
import com.zenmeza.common.ui.login.LoginPresenterFactory;
import com.zenmeza.common.ui.login.LoginPresenterInjector;
import com.zenmeza.framework.auth.AuthManager;
import com.zenmeza.framework.auth.AuthSessionFactory;
import com.zenmeza.framework.auth.AuthSessionModule;
import com.zenmeza.framework.utils.FrameworkUtils;

import dagger.internal.Preconditions;

import dagger.MembersInjector;
import javax.inject.Provider;

/**
 * Builds the login and account injection graph from one ActivityModule and one AppComponent.
 * Providers wrapped by DoubleCheck.provider are reused as wrapped, while the others are called
 * again on each request.
 */
public final class DaggerActivityComponent implements FrameworkInjector {
  /**
   * Shared by the auth session injector and the login model injector.
   */
  private Provider<FragmentActivity> fragmentManagerProvider;

  /**
   * Forwards to AppComponent.getLoginApi on each get. Used by both the login model injector and
   * the account fragment injector.
   */
  private Provider<LoginApi> loginApiProvider;

  private MembersInjector<AuthManager> authMembersInjector;

  private Provider<AuthManager> authProvider;

  private Provider<Application> applicationProvider;

  private MembersInjector<LastLoginStore> lastLoginStoreMembersInjector;

  /**
   * Not wrapped by DoubleCheck, so any reuse of LastLoginStore is left to LoginPresenterFactory.
   */
  private Provider<LastLoginStore> loginPresenterProvider;

  private MembersInjector<LoginHelper> loginHelperMembersInjector;

  private Provider<LoginHelper> loginModelProvider;

  private Provider<UserHelper> dataHelperProvider;

  private Provider<FrameworkUtils> utilsProvider;

  private MembersInjector<LoginActivity> loginActivityInjector;

  private MembersInjector<LoginDelegateActivity> loginDelegateActivityInjector;

  private MembersInjector<AccountManagerFragment> userInjector;

  /**
   * Private, so instances come only from Builder.build, which has already checked both inputs.
   */
  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder newBuilder() {
    return new Builder();
  }

  /**
   * Same as newBuilder. Either entry point yields an empty Builder that still needs activityModule
   * and appComponent.
   */
  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The fragment manager, auth session and login model go through the same DoubleCheck.provider
    // wrapper, so every injector below is handed that one wrapped provider.
    this.fragmentManagerProvider =
        DoubleCheck.provider(FragmentManagerFactory.create(builder.module));
    // Assignments here follow dependencies. A field read before it is assigned is still null, and
    // that null would be passed on to the injector being created.
    this.loginApiProvider =
        new LoginApiProvider(builder.component);
    this.authMembersInjector =
        AuthSessionModule.create(fragmentManagerProvider);
    // DoubleCheck caches the first AuthManager made by AuthSessionFactory and returns it on every
    // later get.
    this.authProvider =
        DoubleCheck.provider(AuthSessionFactory.create(authMembersInjector));
    this.applicationProvider =
        new ApplicationProvider(builder.component);
    // LastLoginStore is injected with the Application taken from AppComponent.
    this.lastLoginStoreMembersInjector =
        LoginPresenterInjector.create(applicationProvider);
    this.loginPresenterProvider =
        LoginPresenterFactory.create(lastLoginStoreMembersInjector);
    // Takes four providers built above. Moving this line before any of them would hand over a null
    // provider.
    this.loginHelperMembersInjector =
        LoginModelInjector.create(loginApiProvider, authProvider, fragmentManagerProvider, loginPresenterProvider);
    // One LoginHelper is made on first use, then shared by all three screen injectors.
    this.loginModelProvider =
        DoubleCheck.provider(LoginModelFactory.create(loginHelperMembersInjector));
    this.dataHelperProvider =
        new DataHelperProvider(builder.component);
    this.utilsProvider =
        new UtilsProvider(builder.component);
    // Each screen injector mixes the cached login model with AppComponent-backed providers that
    // are asked again on every injection.
    this.loginActivityInjector =
        LoginActivityInjector.create(loginModelProvider, dataHelperProvider, utilsProvider);
    this.loginDelegateActivityInjector =
        LoginDelegateActivityInjector.create(loginModelProvider, authProvider, dataHelperProvider);
    this.userInjector =
        BindAccountInjector.create(dataHelperProvider, loginModelProvider, loginApiProvider);
  }

  /**
   * Calling an inject method again re-injects the same cached login model and auth session, plus
   * fresh values from AppComponent.
   */
  @Override
  public void injectLoginActivity(LoginActivity activity) {
    loginActivityInjector.injectMembers(activity);
  }

  @Override
  public void inject(LoginDelegateActivity activity) {
    loginDelegateActivityInjector.injectMembers(activity);
  }

  @Override
  public void injectUser(AccountManagerFragment fragment) {
    userInjector.injectMembers(fragment);
  }

  public static final class Builder {
    private ActivityModule module;

    private AppComponent component;

    private Builder() {}

    /**
     * Both inputs are checked here rather than in the setters. A Builder missing either one fails
     * at build, naming the missing type's canonical name.
     */
    public FrameworkInjector build() {
      if (module == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (component == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule module) {
      // checkNotNull rejects null immediately, so build's null check only catches a setter that
      // was never called.
      this.module = Preconditions.checkNotNull(module);
      return this;
    }

    /**
     * Alias of activityModule. It is unrelated to the component's private initialize.
     */
    public Builder initialize(ActivityModule module) {
      return activityModule(module);
    }

    public Builder appComponent(AppComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }
  }

  /**
   * Adapts an AppComponent getter to Provider; each get call asks the component again and throws if it
   * returns null.
   */
  private static class DataHelperProvider implements Provider<UserHelper> {
    private final AppComponent appComponent;

    DataHelperProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public UserHelper get() {
      return Preconditions.checkNotNull(
          appComponent.getDataHelper(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Same pattern as DataHelperProvider, applied to the Application: nothing is cached, and null
   * throws.
   */
  private static class ApplicationProvider implements Provider<Application> {
    private final AppComponent appComponent;

    ApplicationProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public Application get() {
      return Preconditions.checkNotNull(
          appComponent.getApplication(), "Cannot return null from a non-@Nullable component method");
    }
  }

  private static class UtilsProvider implements Provider<FrameworkUtils> {
    private final AppComponent appComponent;

    UtilsProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public FrameworkUtils get() {
      return Preconditions.checkNotNull(
          appComponent.getUtils(), "Cannot return null from a non-@Nullable component method");
    }
  }

  /**
   * Each get asks AppComponent for the LoginApi again.
   */
  private static class LoginApiProvider implements Provider<LoginApi> {
    private final AppComponent appComponent;

    LoginApiProvider(AppComponent appComponent) {
      this.appComponent = appComponent;
    }

    @Override
    public LoginApi get() {
      return Preconditions.checkNotNull(
          appComponent.getLoginApi(), "Cannot return null from a non-@Nullable component method");
    }
  }
}
