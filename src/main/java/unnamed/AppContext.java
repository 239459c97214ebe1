/*
 * Process-wide singleton that the host app creates through init, passing its image, HTTP and share
 * callbacks. The constructor builds the AnswerApi and loads answer_config.json, so a bad config
 * makes init fail. Other classes reach the API, config and session through getInstance, which
 * returns null until init succeeds. login fills the shared session from a cached JSON response in
 * PrefsStore or from the server, getShareUrl depends on that session, and release clears it.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.meltatec.answer.library.main.AnswerMainActivity;
import com.zenmeza.beautytouch.utils.UiUtilsKt;

import java.util.Locale;

public class AppContext {

    private ActivityCallback activityCallback;
    private Context context;
    private LayoutCallback layoutCallback;
    private AnswerApi api;
    private HttpRequester httpRequester;
    /**
     * volatile so the double-checked init in init publishes a fully constructed instance to other
     * threads.
     */
    private static volatile AppContext instance;
    private boolean initialized;
    /**
     * Assigned by login and cleared by release; null before any login has parsed a session.
     */
    private UserSession loginResponse;

    public AppContext(Context context, LayoutCallback layoutCallback, HttpRequester httpRequester, ActivityCallback activityCallback) {
        this.context = context;
        this.layoutCallback = layoutCallback;
        initialized = false;
        this.httpRequester = httpRequester;
        this.activityCallback = activityCallback;
        api = new AnswerApi(httpRequester);
        // Loading here means an asset error throws out of init as a RuntimeException and leaves
        // instance null.
        config=AnswerConfig.load(context,"answer_config.json");
    }

    /**
     * Later calls return the existing instance and ignore their arguments; the log line runs on
     * every call.
     */
    public static AppContext init(Application app, LayoutCallback layoutCallback, HttpRequester httpRequester, ActivityCallback activityCallback) {
        if(instance==null){
            synchronized (AppContext.class){
                if(instance==null){
                    instance=new AppContext(app.getApplicationContext(),layoutCallback,httpRequester,activityCallback);
                }
            }
        }
        AppLogger.log("answer初始化完成");
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public Context getContext() {
        return context;
    }

    public LayoutCallback getImageLoader() {
        return layoutCallback;
    }


    public ActivityCallback getShare() {
        return activityCallback;
    }

    public AnswerApi getApi() {
        return api;
    }

    private AnswerConfig config;

    public UserSession getSession() {
        return loginResponse;
    }

    public AnswerConfig getConfig() {
        return config;
    }

    /**
     * Both overloads forward to AnswerMainActivity and differ only in whether an invite code is
     * passed.
     */
    public void openAnswerGame(Activity activity, String apiToken, String username, String pic){
        AppLogger.log("打开竞猜页面");
        AnswerMainActivity.startWithoutInviteCode(activity,apiToken,username,pic);
    }

    public void openAnswerGame(Activity activity, String apiToken, String username, String pic, String inviteCode){
        AppLogger.log("打开竞猜页面");
        AnswerMainActivity.startWithInviteCode(activity,apiToken,username,pic,inviteCode);
    }


    /**
     * A cached response whose user name and device id match the arguments counts as logged in, and
     * no network call is made. For example, the same device with a new nickname falls through to
     * loginOrRegister. A cache that fails to parse, or that lacks data or user, throws inside the
     * try, is wiped, and login then continues over the network.
     */
    public void login(String deviceId, String username, String pic, LoginCallback lc) {
        String loginInfoStr = PrefsStore.getDefault().getString("sp_login_info");
                if (!TextUtils.isEmpty(loginInfoStr)) {
                    try {
                        ApiResponse<UserSession> loginResponseApiResponse = new Gson().fromJson(loginInfoStr,new TypeToken<ApiResponse<UserSession>>(){}.getType());
                        loginResponse = loginResponseApiResponse.getData();
                        //本地登录信息是否同当前登录信息相同
                        if (!isLoginInfoChanged(deviceId, username, loginResponse)) {
                            AppLogger.log("get local info success");
                            lc.onSuccess();
                            return;
                        }
                    }catch (Exception e){
                        UiUtilsKt.logError(e);
                        PrefsStore.getDefault().putString("sp_login_info","");
                    }
                }


        getApi().loginOrRegister(deviceId, username, pic, new InviteCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The reply is stored before parsing, so a reply without data is still cached;
                    // on the next login such an entry throws in the cache path and is cleared.
                    PrefsStore.getDefault().putString("sp_login_info",response);
                    ApiResponse<UserSession> apiResponse = new Gson().fromJson(response,new TypeToken<ApiResponse<UserSession>>(){}.getType());
                    loginResponse = apiResponse.getData();
                    // A reply without a data object counts as a failure, so lc.onSuccess never
                    // runs with a null session.
                    if (loginResponse == null) {
                        throw new IllegalStateException("login response has no data");
                    }
                    AppLogger.log("登录获取apitoken 成功");
                    lc.onSuccess();
                } catch (Exception e) {
                    AppLogger.log("登录获取apitoken 异常" + e.getMessage());
                    lc.onFailure();
                }
            }

            @Override
            public void onFailure(String response) {
                AppLogger.logError("登录获取apitoken 出错");
                lc.onFailure();
            }
        });
    }


    /**
     * Returns true when either the nickname or the device id differs from the cached user. Both
     * checks call equals on the arguments, so null arguments throw, and login catches that.
     */
    private boolean isLoginInfoChanged(String deviceId, String username, UserSession loginResponse) {
        if (!username.equals(loginResponse.getUser().getName()) //昵称变动，会重新登录
                || !deviceId.equals(loginResponse.getUser().getDeviceId())) {    //deviceId变动
            return true;
        } else {
            return false;
        }
    }

    /**
     * Drops only the in-memory session; the prefs cache remains, so the next login can still
     * succeed from it.
     */
    public void release() {
        loginResponse = null;
    }


    /**
     * Needs a session from login. The int invite code is formatted with %d under an English locale
     * so its digits stay ASCII; with share host S, code 42 and key K the link is
     * "S?invite_code=42&branch_key=K".
     */
    public String getShareUrl() {
        String rule="%s?invite_code=%d&branch_key=%s";
        String shareLink = String.format(Locale.ENGLISH,rule,config.getShareHostUrl(),loginResponse.getUser().getInviteCode(),config.getBranchKey());
        AppLogger.log("shareLink:"+shareLink);
        return shareLink;
    }



    /**
     * Carries no payload, so callers read getSession after onSuccess.
     */
    public interface LoginCallback {
        void onSuccess();

        void onFailure();
    }
}
