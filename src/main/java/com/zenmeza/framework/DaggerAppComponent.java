/*
 * Builds the application's object graph by hand. The builder supplies a required NetworkModule and
 * an AppModule, which is created if absent. initialize() turns these into providers and members
 * injectors for Application, SharedPreferences, Gson, user and cache helpers, two OkHttp/Retrofit
 * stacks, the REST API interfaces and the article and forum managers. Every Provider field is
 * wrapped in DoubleCheck, so each shared object is made on its first get() and then reused for the
 * life of this component. The getters hand out those cached objects, and each inject() fills one
 * screen, view or service through the injector prepared for its type.
 */
package com.zenmeza.framework;

import dagger.internal.Preconditions;

import dagger.internal.DoubleCheck;

import android.app.Application;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import com.zenmeza.beautytouch.data.Api;
import com.zenmeza.beautytouch.data.AuthInterceptor;
import com.zenmeza.beautytouch.data.AuthInterceptorFactory;
import com.zenmeza.beautytouch.data.AuthInterceptorMembersInjector;
import com.zenmeza.beautytouch.data.DeviceParamsInterceptor;
import com.zenmeza.beautytouch.data.DeviceParamsInterceptorFactory;
import com.zenmeza.beautytouch.data.DeviceParamsInterceptorMembersInjector;
import com.zenmeza.beautytouch.data.ForumApi;
import com.zenmeza.beautytouch.data.RecommendApi;
import com.zenmeza.beautytouch.data.helper.MessageHelper;
import com.zenmeza.beautytouch.data.helper.MessageHelperFactory;
import com.zenmeza.beautytouch.data.helper.MessageHelperMembersInjector;
import com.zenmeza.beautytouch.data.helper.PostImageManager;
import com.zenmeza.beautytouch.data.helper.PostImageManagerFactory;
import com.zenmeza.beautytouch.data.helper.PostImageManagerMembersInjector;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManager;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManagerFactory;
import com.zenmeza.beautytouch.data.redpoint.BeautyRedPointManagerMembersInjector;
import com.zenmeza.beautytouch.services.ForumPostSyncService;
import com.zenmeza.beautytouch.services.ForumPostSyncServiceMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleCommentLoaderMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleContentLoaderMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleDataLoaderMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment;
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2;
import com.zenmeza.beautytouch.ui.article.ArticleDetailFragment3;
import com.zenmeza.beautytouch.ui.article.ArticleFragment;
import com.zenmeza.beautytouch.ui.article.ArticleFullPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleFullViewPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleLikeHandlerMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleListFragment;
import com.zenmeza.beautytouch.ui.article.ArticleListFragment2;
import com.zenmeza.beautytouch.ui.article.ArticleListFragment3;
import com.zenmeza.beautytouch.ui.article.ArticleListFragmentMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleManagedPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleRecommendPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleShareHandlerMembersInjector;
import com.zenmeza.beautytouch.ui.article.ArticleVideoFragment;
import com.zenmeza.beautytouch.ui.article.CommentReplyFragment;
import com.zenmeza.beautytouch.ui.article.RecommendFragment;
import com.zenmeza.beautytouch.ui.article.manager.ArticleDataStore;
import com.zenmeza.beautytouch.ui.article.manager.ArticleDetailLoaderInjectorFactory;
import com.zenmeza.beautytouch.ui.article.manager.ArticleDetailLoaderMembersInjector;
import com.zenmeza.beautytouch.ui.article.manager.ArticleLoaderInjectorFactory;
import com.zenmeza.beautytouch.ui.article.manager.ArticleLoaderMembersInjector;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManager;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManagerInjectorFactory;
import com.zenmeza.beautytouch.ui.article.manager.ArticleManagerMembersInjector;
import com.zenmeza.beautytouch.ui.article.manager.ArticlePageIdManager;
import com.zenmeza.beautytouch.ui.forum.CommentRelatedPostsFragment;
import com.zenmeza.beautytouch.ui.forum.CreateForumFragment;
import com.zenmeza.beautytouch.ui.forum.ForumDetailPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumFragment;
import com.zenmeza.beautytouch.ui.forum.ForumHeaderView;
import com.zenmeza.beautytouch.ui.forum.ForumHeaderViewMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumHomeFragment;
import com.zenmeza.beautytouch.ui.forum.ForumItemView;
import com.zenmeza.beautytouch.ui.forum.ForumListFragment2;
import com.zenmeza.beautytouch.ui.forum.ForumListPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumPanelInjector;
import com.zenmeza.beautytouch.ui.forum.ForumPostPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumPostsFragment;
import com.zenmeza.beautytouch.ui.forum.ForumPresenterInjector;
import com.zenmeza.beautytouch.ui.forum.ForumPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumReplyPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumSyncHelperMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumSyncPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.ForumTagFragment;
import com.zenmeza.beautytouch.ui.forum.ForumThreadPresenterMembersInjector;
import com.zenmeza.beautytouch.ui.forum.IdolPostListFragment;
import com.zenmeza.beautytouch.ui.forum.NewForumTipView;
import com.zenmeza.beautytouch.ui.forum.NewForumTipViewMembersInjector;
import com.zenmeza.beautytouch.ui.forum.OtherUserFragment;
import com.zenmeza.beautytouch.ui.forum.PostHotCommentFragment;
import com.zenmeza.beautytouch.ui.forum.SelectForumKindFragment;
import com.zenmeza.beautytouch.ui.forum.TopicDetailFragment;
import com.zenmeza.beautytouch.ui.forum.sync.ForumPostQueueManager;
import com.zenmeza.beautytouch.ui.navigator.DeepLinkRouter;
import com.zenmeza.beautytouch.ui.user.CollectForumFragment;
import com.zenmeza.beautytouch.ui.user.FollowListFragment;
import com.zenmeza.beautytouch.ui.user.FollowMsgFragment;
import com.zenmeza.beautytouch.ui.user.ForumFilterFragment;
import com.zenmeza.beautytouch.ui.user.MessageListFragment;
import com.zenmeza.beautytouch.ui.user.MsgBoxFragment;
import com.zenmeza.beautytouch.ui.user.SetNameFragment;
import com.zenmeza.beautytouch.ui.user.SystemMsgListFragment;
import com.zenmeza.beautytouch.ui.user.TopicInviteMsgFragment;
import com.zenmeza.beautytouch.ui.user.UserForumFragment;
import com.zenmeza.beautytouch.ui.user.UserFragment;
import com.zenmeza.beautytouch.ui.user.UserInfoFragment;
import com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment;
import com.zenmeza.beautytouch.ui.userinterest.UserInterestInjector;
import com.zenmeza.beautytouch.ui.videoview.BeautyTouchVideoView;
import com.zenmeza.beautytouch.ui.videoview.BeautyTouchVideoViewInjector;
import com.zenmeza.beautytouch.ui.widget.CommentInputView;
import com.zenmeza.beautytouch.ui.widget.CommentInputViewInjector;
import com.zenmeza.beautytouch.ui.widget.FlowRadioGroup;
import com.zenmeza.beautytouch.widget.AnonymousSwitchButton;
import com.zenmeza.beautytouch.widget.AnonymousSwitchButtonInjector;
import com.zenmeza.beautytouch.widget.FollowView;
import com.zenmeza.common.data.helper.CacheMembersInjector;
import com.zenmeza.common.data.helper.UserHelper;
import com.zenmeza.common.ui.login.LoginApi;
import com.zenmeza.framework.utils.FrameworkUtils;
import com.zenmeza.framework.utils.FrameworkUtilsFactory;
import com.zenmeza.framework.utils.FrameworkUtilsMembersInjector;

import dagger.internal.MembersInjectors;

import java.util.ArrayList;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

import dagger.MembersInjector;
import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Fixed to true in the static block below, so the constructor's builder check never throws. The
   * constructor cannot receive null anyway, because build() is its only caller and passes itself.
   */
  private static final boolean assertionsOff;

  static {
    assertionsOff = true;
  }

  /**
   * Cached BeautyRedPointManager. One instance is shared by getRedPointManager(), the
   * MessageHelper injector and the message-box, message-list, follow-message, topic-invite and
   * system-message injectors.
   */
  private Provider<BeautyRedPointManager> redPointManagerProvider;

  /**
   * This field and the other injector fields named after a fragment, view or service serve only
   * the inject() overload for that type. initialize() often builds them from differently named
   * injector classes, such as ArticleRecommendPresenterMembersInjector for ArticleListFragment2.
   */
  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumItemView> forumItemViewInjector;

  private MembersInjector<com.zenmeza.beautytouch.widget.FollowView> followViewInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleDetailFragment> articleDetailFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleDetailFragment3> articleDetailFragment3Injector;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleVideoFragment> articleVideoFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.userinterest.UserInterestFragment> userInterestFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumFragment> forumFragmentInjector;

  /**
   * Injector and cached provider for PostImageManager; the provider's only consumer is the
   * ForumPostQueueManager injector.
   */
  private MembersInjector<PostImageManager> postImageManagerInjector;

  private Provider<PostImageManager> postImageManagerProvider;

  private MembersInjector<ForumPostQueueManager> forumPostQueueManagerInjector;

  /**
   * One ForumPostQueueManager per component. It is shared by the create-forum, post-sync-service,
   * forum-list-2 and forum-posts injectors, which all get the same instance from this provider.
   */
  private Provider<ForumPostQueueManager> forumPostQueueManagerProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.CreateForumFragment> createForumFragmentInjector;

  private MembersInjector<ForumPostSyncService> forumPostSyncServiceInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.TopicDetailFragment> topicDetailFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.IdolPostListFragment> idolPostListFragmentInjector;

  private MembersInjector<ForumHeaderView> forumHeaderViewInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.PostHotCommentFragment> postHotCommentFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumHomeFragment> forumHomeFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumListFragment2> forumListFragment2Injector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumTagFragment> forumTagFragmentInjector;

  private MembersInjector<NewForumTipView> newForumTipViewInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.OtherUserFragment> otherUserFragmentInjector;

  private MembersInjector<FollowListFragment> followListFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.SelectForumKindFragment> selectForumKindFragmentInjector;

  /**
   * Cached Application obtained through builder.appModule; most other providers take it as an
   * input.
   */
  private Provider<Application> applicationProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.ForumPostsFragment> forumPostsFragmentInjector;

  /**
   * Cached MessageHelper, returned by getBeautyDataHelper() and shared by the message-box,
   * message-list, follow-message, topic-invite and system-message injectors.
   */
  private Provider<MessageHelper> messageHelperProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.forum.CommentRelatedPostsFragment> commentRelatedPostsFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.UserFragment> userFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.MsgBoxFragment> msgBoxFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.MessageListFragment> messageListFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.UserInfoFragment> userInfoFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.CollectForumFragment> collectForumFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.FollowMsgFragment> followMsgFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.ForumFilterFragment> forumFilterFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.TopicInviteMsgFragment> topicInviteMsgFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.SystemMsgListFragment> systemMsgListFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.UserForumFragment> userForumFragmentInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.user.SetNameFragment> setNameFragmentInjector;

  /**
   * Cached SharedPreferences; the UserHelper, FrameworkUtils and BeautyRedPointManager injectors
   * all read from this one instance.
   */
  private Provider<SharedPreferences> sharedPreferencesProvider;

  private MembersInjector<MessageHelper> messageHelperInjector;

  private Provider<Gson> gsonProvider;

  /**
   * CacheManager built by StorageFactory and used only by the ArticlePageIdManager and
   * ArticleDataStore injectors. It is a separate DoubleCheck from cacheStorageProvider, so the two
   * keep separate cached results even though both are created from the same module, Application
   * and Gson providers.
   */
  private Provider<CacheManager> storageProvider;

  private MembersInjector<UserHelper> userHelperInjector;

  private Provider<DeepLinkRouter> navigatorProvider;

  /**
   * The single cached UserHelper for this component. getDataHelper() and its four alias getters
   * all return it, and most screen injectors take it.
   */
  private Provider<UserHelper> userHelperProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleListFragment2> articleListFragment2Injector;

  private MembersInjector<AuthInterceptor> authInterceptorInjector;

  private Provider<ArticlePageIdManager> articlePageIdManagerProvider;

  private Provider<AuthInterceptor> authInterceptorProvider;

  private MembersInjector<ArticlePageIdManager> articlePageIdManagerInjector;

  private MembersInjector<DeviceParamsInterceptor> deviceParamsInterceptorInjector;

  private Provider<ArticleDataStore> articleDataStoreProvider;

  private Provider<DeviceParamsInterceptor> deviceParamsInterceptorProvider;

  private MembersInjector<ArticleDataStore> articleDataStoreInjector;

  /**
   * Interceptor list built by the AppModule from the cached auth and device-params interceptors;
   * only okHttpClientProvider consumes it.
   */
  private Provider<ArrayList<Interceptor>> interceptorsProvider;

  private Provider<ArticleManager> articleManagerProvider;

  private Provider<OkHttpClient> okHttpClientProvider;

  private MembersInjector<ArticleManager> articleManagerInjector;

  private MembersInjector<BaseApplication> baseApplicationInjector;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleListFragment3> articleListFragment3Injector;

  private Provider<BaseApplication> baseApplicationProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleListFragment> articleListFragmentInjector;

  /**
   * Interceptor list obtained from the cached BaseApplication. Only defaultOkHttpClientProvider
   * consumes it, so the two OkHttpClients are built from different lists.
   */
  private Provider<ArrayList<Interceptor>> interceptorListProvider;

  /**
   * Cached SharedPrefsCache from AppRepositoryFactory, returned by getPrefsCache() and given to
   * the ForumPostQueueManager injector.
   */
  private Provider<SharedPrefsCache> sharedPrefsCacheProvider;

  private Provider<HttpUrl> apiHttpUrlProvider;

  private MembersInjector<CommentInputView> commentInputViewInjector;

  /**
   * Base URL from NetworkModule.provideRecommendUrl(), used only by recommendRetrofitProvider;
   * apiHttpUrlProvider above serves the main Retrofit.
   */
  private Provider<HttpUrl> recommendHttpUrlProvider;

  private Provider<FrameworkUtils> frameworkUtilsProvider;

  /**
   * Main Retrofit over okHttpClientProvider and apiHttpUrlProvider; LoginApi, ForumApi and Api are
   * all created from it.
   */
  private Provider<Retrofit> apiRetrofitProvider;

  private MembersInjector<BeautyRedPointManager> beautyRedPointManagerInjector;

  private Provider<LoginApi> loginApiProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleFragment> articleFragmentInjector;

  private Provider<OkHttpClient> defaultOkHttpClientProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.RecommendFragment> recommendFragmentInjector;

  /**
   * Retrofit over the second client and the recommend URL; only RecommendApi is built from it.
   */
  private Provider<Retrofit> recommendRetrofitProvider;

  private MembersInjector<BeautyTouchVideoView> beautyTouchVideoViewInjector;

  private Provider<RecommendApi> recommendApiProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.ArticleDetailFragment2> articleDetailFragment2Injector;

  private Provider<ForumApi> forumApiProvider;

  private MembersInjector<AnonymousSwitchButton> anonymousSwitchButtonInjector;

  private Provider<Api> apiProvider;

  private MembersInjector<com.zenmeza.beautytouch.ui.article.CommentReplyFragment> commentReplyFragmentInjector;

  /**
   * CacheManager made by CacheStorageFactory. It is returned by getDataCache() and passed to every
   * presenter and view injector below that takes a cache, except the two article loaders, which
   * use storageProvider.
   */
  private Provider<CacheManager> cacheStorageProvider;

  private MembersInjector<FrameworkUtils> frameworkUtilsInjector;

  /**
   * Private, so a component can only come from AppComponentBuilder.build(). That guarantees
   * initialize() has run before any getter or inject() can be called.
   */
  private DaggerAppComponent(AppComponentBuilder builder) {
    if (!assertionsOff && builder == null) {
      throw new AssertionError();
    }
    // Until initialize() returns, the provider and injector fields are null. Each DoubleCheck
    // provider set up there asks its factory for a value only on its first get() and returns that
    // same value afterwards.
    initialize(builder);
  }

  /**
   * Entry point: call appModule(...) with a NetworkModule and then build(). build() throws if that
   * module was never set.
   */
  public static AppComponentBuilder builder() {
    return new AppComponentBuilder();
  }

  // Wires every provider and members injector in dependency order.
  private void initialize(final AppComponentBuilder builder) {
    // Assigned first because nearly every later factory takes this provider. Java passes each
    // field's current value into create(), so a provider field still unassigned at that point
    // would be passed as null.
    this.applicationProvider =
        DoubleCheck.provider(
            com.zenmeza.framework.ApplicationFactory.create(builder.appModule));
    // SharedPreferences come from the NetworkModule in builder.appModule and use the Application
    // provider assigned just above.
    this.sharedPreferencesProvider =
        DoubleCheck.provider(
            com.zenmeza.framework.SharedPreferencesFactory.create(
                builder.appModule, applicationProvider));
    // Gson comes from builder.networkModule, which holds an AppModule. build() makes sure that
    // field is set, creating a new AppModule when needed.
    this.gsonProvider =
        DoubleCheck.provider(GsonFactory.create(builder.networkModule));
    // The UserHelper injector needs the Application, SharedPreferences and Gson providers, so it
    // is wired only after all three exist.
    this.userHelperInjector =
        com.zenmeza.common.data.helper.CacheFactory.create(
            applicationProvider, sharedPreferencesProvider, gsonProvider);
    // The cached UserHelper provider is created from the injector on the line above, so that
    // injector must be assigned first.
    this.userHelperProvider =
        DoubleCheck.provider(CacheMembersInjector.create(userHelperInjector));
    // The auth interceptor takes the UserHelper provider, which is why the UserHelper pair comes
    // before it.
    this.authInterceptorInjector =
        AuthInterceptorMembersInjector.create(applicationProvider, userHelperProvider, gsonProvider);
    this.authInterceptorProvider =
        DoubleCheck.provider(AuthInterceptorFactory.create(authInterceptorInjector));
    this.deviceParamsInterceptorInjector =
        DeviceParamsInterceptorMembersInjector.create(applicationProvider);
    this.deviceParamsInterceptorProvider =
        DoubleCheck.provider(DeviceParamsInterceptorFactory.create(deviceParamsInterceptorInjector));
    // Combines the two cached interceptors through builder.networkModule. The resulting list is
    // what the main OkHttpClient receives.
    this.interceptorsProvider =
        DoubleCheck.provider(
            InterceptorsFactory.create(
                builder.networkModule, authInterceptorProvider, deviceParamsInterceptorProvider));
    // Main OkHttpClient, built from the NetworkModule, the Application and the interceptor list
    // above.
    this.okHttpClientProvider =
        DoubleCheck.provider(
            OkHttpClientFactory.create(
                builder.appModule, applicationProvider, interceptorsProvider));
    // BaseApplication gets its own injector and DoubleCheck provider, separate from
    // applicationProvider. Its only use here is interceptorListProvider.
    this.baseApplicationInjector =
        BaseApplicationMembersInjector.create(userHelperProvider, applicationProvider);
    this.baseApplicationProvider =
        DoubleCheck.provider(
            BaseApplicationFactory.create(baseApplicationInjector));
    // Second interceptor list, made from the BaseApplication instead of from the two interceptor
    // providers.
    this.interceptorListProvider =
        DoubleCheck.provider(
            InterceptorListFactory.create(builder.appModule, baseApplicationProvider));
    // Two base URLs from the NetworkModule: this one for the main Retrofit, and the next one
    // (HttpUrlFactory2) for the recommend Retrofit.
    this.apiHttpUrlProvider =
        DoubleCheck.provider(HttpUrlFactory.create(builder.appModule));
    this.recommendHttpUrlProvider =
        DoubleCheck.provider(HttpUrlFactory2.create(builder.appModule));
    // On its first get(), RetrofitServiceFactory resolves the client, Gson and API URL providers
    // in that order and then calls NetworkModule.provideRetrofit.
    this.apiRetrofitProvider =
        DoubleCheck.provider(
            RetrofitServiceFactory.create(
                builder.appModule, okHttpClientProvider, gsonProvider, apiHttpUrlProvider));
    // LoginApi, ForumApi and Api all come from this same cached Retrofit, so they share one client
    // and base URL.
    this.loginApiProvider =
        DoubleCheck.provider(
            LoginApiFactory.create(builder.appModule, apiRetrofitProvider));
    // Second client, built from interceptorListProvider rather than interceptorsProvider; only
    // recommendRetrofitProvider uses it.
    this.defaultOkHttpClientProvider =
        DoubleCheck.provider(
            OkHttpClientFactory2.create(
                builder.appModule, applicationProvider, interceptorListProvider));
    // RetrofitFactory calls NetworkModule.provideApiRetrofit with the second client, the shared
    // Gson and the recommend URL.
    this.recommendRetrofitProvider =
        DoubleCheck.provider(
            RetrofitFactory.create(
                builder.appModule, defaultOkHttpClientProvider, gsonProvider,
                recommendHttpUrlProvider));
    // RecommendApi is the only service built on the recommend Retrofit.
    this.recommendApiProvider =
        DoubleCheck.provider(
            RecommendApiFactory.create(
                builder.appModule, recommendRetrofitProvider));
    this.forumApiProvider =
        DoubleCheck.provider(
            ForumApiFactory.create(
                builder.appModule, apiRetrofitProvider));
    this.apiProvider =
        DoubleCheck.provider(
            ApiFactory.create(
                builder.appModule, apiRetrofitProvider));
    // Must be assigned before the presenter and view injectors below, nearly all of which take
    // this cache provider.
    this.cacheStorageProvider =
        DoubleCheck.provider(
            CacheStorageFactory.create(builder.appModule, applicationProvider, gsonProvider));
    // FrameworkUtils needs only SharedPreferences and Gson, and BeautyRedPointManager needs only
    // SharedPreferences. Their position therefore just has to follow those providers.
    this.frameworkUtilsInjector =
        FrameworkUtilsMembersInjector.create(
            sharedPreferencesProvider, gsonProvider);
    this.frameworkUtilsProvider =
        DoubleCheck.provider(FrameworkUtilsFactory.create(frameworkUtilsInjector));
    this.beautyRedPointManagerInjector =
        BeautyRedPointManagerMembersInjector.create(
            sharedPreferencesProvider);
    this.redPointManagerProvider =
        DoubleCheck.provider(
            BeautyRedPointManagerFactory.create(beautyRedPointManagerInjector));
    // MessageHelper needs apiProvider, the red-point manager and the UserHelper, all assigned
    // above. Moving this earlier would pass null providers into create().
    this.messageHelperInjector =
        MessageHelperMembersInjector.create(
            apiProvider, redPointManagerProvider, userHelperProvider);
    this.messageHelperProvider =
        DoubleCheck.provider(MessageHelperFactory.create(messageHelperInjector));
    // DeepLinkRouter comes from builder.networkModule (the AppModule) and takes no other provider.
    this.navigatorProvider =
        DoubleCheck.provider(NavigatorFactory.create(builder.networkModule));
    // Same module, Application and Gson as cacheStorageProvider, but a different factory and a
    // separate DoubleCheck, so this is a second cached CacheManager slot.
    this.storageProvider =
        DoubleCheck.provider(
            StorageFactory.create(builder.appModule, applicationProvider, gsonProvider));
    // The SharedPrefsCache provider must be assigned before the ForumPostQueueManager injector,
    // which takes it.
    this.sharedPrefsCacheProvider =
        DoubleCheck.provider(
            AppRepositoryFactory.create(builder.appModule, applicationProvider, gsonProvider));
    // From here on, screen and view injectors are plain MembersInjector objects, not wrapped in
    // DoubleCheck. Each one is stored once and reused by its inject() overload for every instance
    // passed in.
    this.articleListFragment2Injector =
        ArticleRecommendPresenterMembersInjector.create(
            cacheStorageProvider, recommendApiProvider, forumApiProvider);
    // Article chain: the page-id manager and the data store both read from storageProvider, and
    // ArticleManager takes both cached providers. These three pairs must stay in this order.
    this.articlePageIdManagerInjector =
        ArticleDetailLoaderMembersInjector.create(storageProvider);
    this.articlePageIdManagerProvider =
        DoubleCheck.provider(
            ArticleDetailLoaderInjectorFactory.create(articlePageIdManagerInjector));
    this.articleDataStoreInjector =
        ArticleLoaderMembersInjector.create(storageProvider);
    this.articleDataStoreProvider =
        DoubleCheck.provider(
            ArticleLoaderInjectorFactory.create(articleDataStoreInjector));
    this.articleManagerInjector =
        ArticleManagerMembersInjector.create(articlePageIdManagerProvider, articleDataStoreProvider);
    this.articleManagerProvider =
        DoubleCheck.provider(ArticleManagerInjectorFactory.create(articleManagerInjector));
    // The injectors for ArticleListFragment3, RecommendFragment and ArticleListFragment share the
    // one cached ArticleManager, so all three receive the same instance.
    this.articleListFragment3Injector =
        ArticleManagedPresenterMembersInjector.create(
            cacheStorageProvider, recommendApiProvider, forumApiProvider, articleManagerProvider);
    this.recommendFragmentInjector =
        ArticleFullViewPresenterMembersInjector.create(
            cacheStorageProvider,
            recommendApiProvider,
            forumApiProvider,
            articleManagerProvider,
            userHelperProvider,
            apiProvider);
    // Takes the same providers as RecommendFragment's injector except apiProvider.
    this.articleListFragmentInjector =
        ArticleFullPresenterMembersInjector.create(
            cacheStorageProvider,
            recommendApiProvider,
            forumApiProvider,
            articleManagerProvider,
            userHelperProvider);
    this.articleFragmentInjector =
        ArticleContentLoaderMembersInjector.create(apiProvider, cacheStorageProvider, gsonProvider);
    this.beautyTouchVideoViewInjector =
        BeautyTouchVideoViewInjector.create(forumApiProvider, recommendApiProvider);
    this.articleDetailFragment2Injector =
        ArticleLikeHandlerMembersInjector.create(forumApiProvider);
    this.anonymousSwitchButtonInjector =
        AnonymousSwitchButtonInjector.create(userHelperProvider);
    this.commentInputViewInjector =
        CommentInputViewInjector.create(forumApiProvider);
    this.commentReplyFragmentInjector =
        ArticleDataLoaderMembersInjector.create(apiProvider, forumApiProvider);
    this.forumItemViewInjector =
        com.zenmeza.beautytouch.ui.forum.ForumItemViewInjector.create(
            userHelperProvider, forumApiProvider);
    this.followViewInjector =
        com.zenmeza.beautytouch.widget.FollowViewInjector.create(apiProvider, userHelperProvider);
    this.articleDetailFragmentInjector =
        ArticleCommentLoaderMembersInjector.create(forumApiProvider);
    this.articleDetailFragment3Injector =
        ArticleShareHandlerMembersInjector.create(forumApiProvider);
    this.articleVideoFragmentInjector =
        ArticleListFragmentMembersInjector.create(
            forumApiProvider, recommendApiProvider, userHelperProvider);
    this.userInterestFragmentInjector =
        UserInterestInjector.create(
            apiProvider, userHelperProvider, cacheStorageProvider, gsonProvider);
    this.forumFragmentInjector =
        com.zenmeza.beautytouch.ui.forum.ForumMenuPresenterMembersInjector.create(cacheStorageProvider, apiProvider);
    // PostImageManager comes first, then ForumPostQueueManager, whose injector needs both that
    // provider and sharedPrefsCacheProvider.
    this.postImageManagerInjector =
        PostImageManagerMembersInjector.create(
            applicationProvider);
    this.postImageManagerProvider =
        DoubleCheck.provider(PostImageManagerFactory.create(postImageManagerInjector));
    this.forumPostQueueManagerInjector =
        com.zenmeza.beautytouch.ui.forum.sync.SyncMembersInjector.create(
            sharedPrefsCacheProvider, postImageManagerProvider);
    this.forumPostQueueManagerProvider =
        DoubleCheck.provider(
            com.zenmeza.beautytouch.ui.forum.sync.SyncFactory.create(
                forumPostQueueManagerInjector));
    // This injector and every later one that takes forumPostQueueManagerProvider depend on that
    // provider having been assigned just above.
    this.createForumFragmentInjector =
        ForumSyncHelperMembersInjector.create(forumPostQueueManagerProvider, userHelperProvider);
    // ForumPostSyncService receives the same cached queue manager as the create-forum screen,
    // together with ForumApi.
    this.forumPostSyncServiceInjector =
        ForumPostSyncServiceMembersInjector.create(forumPostQueueManagerProvider, forumApiProvider);
    this.topicDetailFragmentInjector =
        ForumDetailPresenterMembersInjector.create(forumApiProvider);
    this.idolPostListFragmentInjector =
        ForumPresenterMembersInjector.create(forumApiProvider, cacheStorageProvider);
    this.forumHeaderViewInjector =
        ForumHeaderViewMembersInjector.create(apiProvider, cacheStorageProvider);
    this.postHotCommentFragmentInjector = ForumMembersInjector.create(forumApiProvider);
    this.forumHomeFragmentInjector =
        ForumPresenterInjector.create(forumApiProvider, apiProvider, cacheStorageProvider);
    this.forumListFragment2Injector =
        ForumPanelInjector.create(forumApiProvider, userHelperProvider, forumPostQueueManagerProvider);
    this.forumTagFragmentInjector =
        ForumListPresenterMembersInjector.create(apiProvider, userHelperProvider);
    this.newForumTipViewInjector = NewForumTipViewMembersInjector.create(apiProvider, cacheStorageProvider);
    this.otherUserFragmentInjector =
        ForumPostPresenterMembersInjector.create(apiProvider, userHelperProvider);
    this.followListFragmentInjector =
        com.zenmeza.beautytouch.ui.user.FollowListFragmentInjector.create(apiProvider, userHelperProvider);
    this.selectForumKindFragmentInjector =
        ForumSyncPresenterMembersInjector.create(cacheStorageProvider, apiProvider);
    // The forum-posts injector takes Api, UserHelper, FrameworkUtils and the shared post queue
    // manager.
    this.forumPostsFragmentInjector =
        ForumThreadPresenterMembersInjector.create(
            apiProvider, userHelperProvider, frameworkUtilsProvider, forumPostQueueManagerProvider);
    this.commentRelatedPostsFragmentInjector =
        ForumReplyPresenterMembersInjector.create(
            apiProvider, userHelperProvider, frameworkUtilsProvider);
    this.userFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserListInjector.create(userHelperProvider, apiProvider);
    // The message-related user screens share the cached red-point manager and MessageHelper, so
    // they all receive the same instances.
    this.msgBoxFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserViewRedPointInjector.create(
            redPointManagerProvider, apiProvider, userHelperProvider, messageHelperProvider);
    // Takes six providers: both Api and ForumApi, the red-point manager, the cache, UserHelper and
    // MessageHelper.
    this.messageListFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserFragmentInjector.create(
            apiProvider, forumApiProvider, redPointManagerProvider, cacheStorageProvider,
            userHelperProvider, messageHelperProvider);
    this.userInfoFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserProfileInjector.create(apiProvider, userHelperProvider);
    this.collectForumFragmentInjector =
        com.zenmeza.beautytouch.ui.user.FollowInjector.create(forumApiProvider, cacheStorageProvider);
    this.followMsgFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserFragmentRedPointInjector.create(
            apiProvider, redPointManagerProvider, userHelperProvider, messageHelperProvider);
    this.forumFilterFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserScreenUtilsInjector.create(frameworkUtilsProvider);
    this.topicInviteMsgFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserFragmentBeautyInjector.create(
            apiProvider, messageHelperProvider, redPointManagerProvider);
    this.systemMsgListFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserActivityBeautyInjector.create(
            apiProvider, messageHelperProvider, redPointManagerProvider);
    this.userForumFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserSettingsInjector.create(userHelperProvider);
    this.setNameFragmentInjector =
        com.zenmeza.beautytouch.ui.user.UserDetailInjector.create(userHelperProvider, apiProvider);
  }

  /**
   * Getters return the DoubleCheck-cached objects, so repeated calls on one component give the
   * same instance. A second component from another build() has its own instances.
   */
  @Override
  public Application getApplication() {
    return applicationProvider.get();
  }

  @Override
  public Gson getGson() {
    return gsonProvider.get();
  }

  @Override
  public UserHelper getDataHelper() {
    return userHelperProvider.get();
  }

  @Override
  public SharedPreferences getSharedPreferences() {
    return sharedPreferencesProvider.get();
  }

  @Override
  public LoginApi getLoginApi() {
    return loginApiProvider.get();
  }

  @Override
  public RecommendApi getRecommendApi() {
    return recommendApiProvider.get();
  }

  @Override
  public ForumApi getForumApi() {
    return forumApiProvider.get();
  }

  @Override
  public Api getApi() {
    return apiProvider.get();
  }

  @Override
  public CacheManager getDataCache() {
    return cacheStorageProvider.get();
  }

  @Override
  public FrameworkUtils getUtils() {
    return frameworkUtilsProvider.get();
  }

  @Override
  public BeautyRedPointManager getRedPointManager() {
    return redPointManagerProvider.get();
  }

  @Override
  public MessageHelper getBeautyDataHelper() {
    return messageHelperProvider.get();
  }

  @Override
  public DeepLinkRouter getNavigator() {
    return navigatorProvider.get();
  }

  @Override
  public SharedPrefsCache getPrefsCache() {
    return sharedPrefsCacheProvider.get();
  }

  /**
   * Each inject() forwards to the injector prepared in initialize() for that exact parameter type.
   * The overload is picked at compile time from the argument's static type.
   */
  @Override
  public void inject(ArticleListFragment2 articleRecommendNewsPresenter) {
    articleListFragment2Injector.injectMembers(articleRecommendNewsPresenter);
  }

  @Override
  public void inject(ArticleListFragment3 articleManagedPresenter) {
    articleListFragment3Injector.injectMembers(articleManagedPresenter);
  }

  @Override
  public void inject(RecommendFragment articleFullViewPresenterFragment) {
    recommendFragmentInjector.injectMembers(articleFullViewPresenterFragment);
  }

  @Override
  public void inject(ArticleListFragment articleFullPresenterFragment) {
    articleListFragmentInjector.injectMembers(articleFullPresenterFragment);
  }

  @Override
  public void inject(ArticleFragment articleContentLoaderFragment) {
    articleFragmentInjector.injectMembers(articleContentLoaderFragment);
  }

  @Override
  public void inject(BeautyTouchVideoView beautyTouchVideoView) {
    beautyTouchVideoViewInjector.injectMembers(beautyTouchVideoView);
  }

  @Override
  public void inject(ArticleDetailFragment2 articleDetailFragment) {
    articleDetailFragment2Injector.injectMembers(articleDetailFragment);
  }

  @Override
  public void inject(AnonymousSwitchButton anonymousSwitchButton) {
    anonymousSwitchButtonInjector.injectMembers(anonymousSwitchButton);
  }

  @Override
  public void inject(CommentInputView commentInputView) {
    commentInputViewInjector.injectMembers(commentInputView);
  }

  @Override
  public void inject(CommentReplyFragment commentReplyFragment) {
    commentReplyFragmentInjector.injectMembers(commentReplyFragment);
  }

  @Override
  public void inject(ForumItemView forumItemView) {
    forumItemViewInjector.injectMembers(forumItemView);
  }

  @Override
  public void inject(FollowView followView) {
    followViewInjector.injectMembers(followView);
  }

  @Override
  public void inject(ArticleDetailFragment articleDetailFragment) {
    articleDetailFragmentInjector.injectMembers(articleDetailFragment);
  }

  @Override
  public void inject(ArticleDetailFragment3 articleDetailFragment2) {
    articleDetailFragment3Injector.injectMembers(articleDetailFragment2);
  }

  @Override
  public void inject(ArticleVideoFragment articleVideoFragment) {
    articleVideoFragmentInjector.injectMembers(articleVideoFragment);
  }

  @Override
  public void inject(UserInterestFragment userInterestFragment) {
    userInterestFragmentInjector.injectMembers(userInterestFragment);
  }

  @Override
  public void inject(ForumFragment forumFragment) {
    forumFragmentInjector.injectMembers(forumFragment);
  }

  @Override
  public void inject(CreateForumFragment createForumFragment) {
    createForumFragmentInjector.injectMembers(createForumFragment);
  }

  /**
   * FlowRadioGroup has no injector field. MembersInjectors.noOp() is Dagger's do-nothing injector,
   * so this call leaves the view unchanged.
   */
  @Override
  public void inject(FlowRadioGroup flowRadioGroup) {
    MembersInjectors.<FlowRadioGroup>noOp().injectMembers(flowRadioGroup);
  }

  @Override
  public void inject(ForumPostSyncService forumPostSyncService) {
    forumPostSyncServiceInjector.injectMembers(forumPostSyncService);
  }

  @Override
  public void inject(TopicDetailFragment forumDetailFragment) {
    topicDetailFragmentInjector.injectMembers(forumDetailFragment);
  }

  @Override
  public void inject(IdolPostListFragment topicListFragment) {
    idolPostListFragmentInjector.injectMembers(topicListFragment);
  }

  @Override
  public void inject(ForumHeaderView forumHeaderView) {
    forumHeaderViewInjector.injectMembers(forumHeaderView);
  }

  @Override
  public void inject(PostHotCommentFragment forumFragment) {
    postHotCommentFragmentInjector.injectMembers(forumFragment);
  }

  @Override
  public void inject(ForumHomeFragment fragment) {
    forumHomeFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ForumListFragment2 fragment) {
    forumListFragment2Injector.injectMembers(fragment);
  }

  @Override
  public void inject(ForumTagFragment forumListFragment) {
    forumTagFragmentInjector.injectMembers(forumListFragment);
  }

  @Override
  public void inject(NewForumTipView view) {
    newForumTipViewInjector.injectMembers(view);
  }

  @Override
  public void inject(OtherUserFragment otherUserFragment) {
    otherUserFragmentInjector.injectMembers(otherUserFragment);
  }

  @Override
  public void inject(FollowListFragment followListFragment) {
    followListFragmentInjector.injectMembers(followListFragment);
  }

  @Override
  public void inject(SelectForumKindFragment selectForumKindFragment) {
    selectForumKindFragmentInjector.injectMembers(selectForumKindFragment);
  }

  @Override
  public void inject(ForumPostsFragment forumPostsFragment) {
    forumPostsFragmentInjector.injectMembers(forumPostsFragment);
  }

  @Override
  public void inject(CommentRelatedPostsFragment commentRelatedPostsFragment) {
    commentRelatedPostsFragmentInjector.injectMembers(commentRelatedPostsFragment);
  }

  @Override
  public void inject(UserFragment fragment) {
    userFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MsgBoxFragment fragment) {
    msgBoxFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(MessageListFragment fragment) {
    messageListFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(UserInfoFragment fragment) {
    userInfoFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(CollectForumFragment fragment) {
    collectForumFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(FollowMsgFragment fragment) {
    followMsgFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(ForumFilterFragment fragment) {
    forumFilterFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(TopicInviteMsgFragment fragment) {
    topicInviteMsgFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SystemMsgListFragment fragment) {
    systemMsgListFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(UserForumFragment fragment) {
    userForumFragmentInjector.injectMembers(fragment);
  }

  @Override
  public void inject(SetNameFragment fragment) {
    setNameFragmentInjector.injectMembers(fragment);
  }


  /**
   * getUserHelper, getUserManager, getUserSession and userSession all delegate to getDataHelper(),
   * so they return the same cached UserHelper.
   */
  @Override
  public UserHelper getUserHelper() {
    return getDataHelper();
  }

  @Override
  public UserHelper getUserManager() {
    return getDataHelper();
  }

  @Override
  public UserHelper getUserSession() {
    return getDataHelper();
  }

  @Override
  public UserHelper userSession() {
    return getDataHelper();
  }

  /**
   * getFrameworkUtils() and gson() likewise delegate to getUtils() and getGson().
   */
  @Override
  public FrameworkUtils getFrameworkUtils() {
    return getUtils();
  }

  @Override
  public Gson gson() {
    return getGson();
  }

  /**
   * Collects the modules before construction. build() checks them and passes the builder itself to
   * the private constructor, which reads both fields in initialize().
   */
  public static final class AppComponentBuilder {
    /**
     * Holds the required NetworkModule; it can be set only through appModule(...).
     */
    private NetworkModule appModule;

    /**
     * Holds an AppModule. No method sets it, so build() fills it with a new AppModule the first
     * time it runs.
     */
    private AppModule networkModule;

    private AppComponentBuilder() {}

    public AppComponent build() {
      // A missing NetworkModule fails fast with IllegalStateException, whose message is that
      // module's canonical class name followed by " must be set".
      if (appModule == null) {
        throw new IllegalStateException(NetworkModule.class.getCanonicalName() + " must be set");
      }
      // The AppModule is created once and then kept, so a later build() on the same builder reuses
      // that instance.
      if (networkModule == null) {
        this.networkModule = new AppModule();
      }
      // Each build() makes a new component with fresh DoubleCheck providers. Singletons are
      // therefore not shared between two components built from the same builder.
      return new DaggerAppComponent(this);
    }

    public AppComponentBuilder appModule(NetworkModule appModule) {
      // Preconditions.checkNotNull rejects null with a NullPointerException, so build() sees a
      // null module only if this setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
