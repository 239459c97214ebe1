/*
 * Hosts the answer game as a web page in a WebView, after logging the user in through AppContext.
 * Callers start it with the static starters, whose intent extras initViews reads back. login then
 * makes up to three attempts, and only a non-empty session token leads to submitInviteCode and
 * setupWebView. The page stays hidden behind the progress bar until EmailWebViewClient reports the
 * first finished load, and it calls back into Java through JsBridge under the name AnswerApp.
 * onStart asks the page to refresh user data, the back key walks the WebView history, and
 * onDestroy tears the WebView down and releases AppContext.
 */
package com.meltatec.answer.library.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.meltatec.answer.library.answer.AnswerQuestionActivity;

import java.lang.ref.WeakReference;
import java.util.Locale;

import unnamed.AppContext;
import com.zenmeza.beautytouch.R;
import unnamed.InviteCallback;
import unnamed.AppLogger;
import unnamed.ImageSaver;
import unnamed.AppUtils;

/**
 * 答题游戏的主页面
 */
public class AnswerMainActivity extends AppCompatActivity {

    /**
     * Parent for the WebView, which is added only after a successful login.
     */
    private FrameLayout contentLayout;
    /**
     * Null until setupWebView runs and again after onDestroy; reloadUserInfo, onKeyDown and
     * onDestroy check for null for that reason.
     */
    private WebView webView;
    private ProgressBar progressBar;
    private WebViewClient webViewClient;
    /**
     * Copied from the intent extras in initViews; userId must be non-empty or the screen closes,
     * and userName falls back to a default string.
     */
    private String userId;
    private String userName;
    private String userPhoto;
    /**
     * Set only when the screen is started through startWithInviteCode; otherwise it is null and
     * submitInviteCode does nothing.
     */
    private String inviteCode;

    /**
     * Starts at 0, so the first attempt makes it 1 and the third attempt is the last: 1, then 2,
     * then 3.
     */
    private int loginRetryCount = 0;

    /**
     * Puts the four values under the params_* keys that initViews reads back, and starts this
     * screen from the caller's activity.
     */
    public static void startWithInviteCode(Activity context, String userId, String userName, String userPhoto, String inviteCode) {
        Intent intent = new Intent(context, AnswerMainActivity.class);
        intent.putExtra("params_user_id", userId);
        intent.putExtra("params_user_name", userName);
        intent.putExtra("params_user_photo", userPhoto);
        intent.putExtra("params_invite_code", inviteCode);
        context.startActivity(intent);
    }

    /**
     * Same as startWithInviteCode without the invite extra, so inviteCode is read back as null.
     */
    public static void startWithoutInviteCode(Activity context, String userId, String userName, String userPhoto) {
        Intent intent = new Intent(context, AnswerMainActivity.class);
        intent.putExtra("params_user_id", userId);
        intent.putExtra("params_user_name", userName);
        intent.putExtra("params_user_photo", userPhoto);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_activity_main);
        // initViews may call finish and return early, in which case login never starts.
        initViews();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on every return to the screen, for example after AnswerQuestionActivity closes, so
        // the page can pick up changed user data.
        reloadUserInfo();
    }

    /**
     * 更新webview的用户信息
     */
    private void reloadUserInfo() {
        // Does nothing until setupWebView has created the WebView; the script call is posted to
        // the WebView so it runs on the UI thread after work already queued there.
        if (webView != null) {
            webView.post(new Runnable() {
                @Override
                public void run() {
                    // Calls the page's global getUserInfo function, which works only because
                    // setupWebView enables JavaScript.
                    webView.loadUrl("javascript:getUserInfo()");
                }
            });
        }
    }

    private void initViews() {
        contentLayout = (FrameLayout) findViewById(R.id.content_layout);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        userId = getIntent().getStringExtra("params_user_id");
        userName = getIntent().getStringExtra("params_user_name");
        userPhoto = getIntent().getStringExtra("params_user_photo");
        inviteCode = getIntent().getStringExtra("params_invite_code");

        // Without a user id there is nothing to log in with, so the activity closes before any
        // login call.
        if (TextUtils.isEmpty(userId)) {
            AppLogger.error("user id is null");
            finish();
            return;
        }

        if (TextUtils.isEmpty(userName)) {
            userName = getResources().getString(R.string.answer_user_name_default);
        }

        // Results arrive through the LoginCallback; until showWebView runs, the progress bar is
        // not hidden.
        login();
    }

    /**
     * 请求平台登陆
     */
    private void login() {
        // Counts attempts across the recursive retries. The count is checked when the token comes
        // back empty or the login fails.
        loginRetryCount++;
        // Both callbacks switch to the UI thread before touching views or calling login again, so
        // they work whichever thread AppContext calls back on.
        AppContext
                .getInstance()
                .login(userId, userName, userPhoto, new AppContext.LoginCallback() {
                    @Override
                    public void onSuccess() {
                        AppLogger.info("login success");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A reported success still counts as a failed attempt when the
                                // session token is empty. Trace: attempts 1 and 2 with an empty
                                // token call login again; at attempt 3 the toast shows and the
                                // screen closes one second later.
                                if (TextUtils.isEmpty(AppContext.getInstance().getSession().getUser().getToken())) {
                                    if (loginRetryCount == 3) {
                                        Toast.makeText(AnswerMainActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                                        // the web view is not created yet at this point
                                        contentLayout.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                finish();
                                            }
                                        }, 1000);
                                    } else {
                                        login();
                                    }
                                } else {
                                    // The invite code is sent alongside loading the page; its
                                    // result is only logged and does not hold back setupWebView.
                                    submitInviteCode();
                                    setupWebView();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure() {
                        // A failed login is retried like an empty token. After the third attempt the
                        // user sees a no-network message and the screen closes.
                        AppLogger.error("login fail , plase try again");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Trace: failures on attempts 1 and 2 retry; on attempt 3 the
                                // toast shows and finish runs at once, without the one-second
                                // delay of the empty-token path.
                                if (loginRetryCount >= 3) {
                                    Toast.makeText(AnswerMainActivity.this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                                    finish();
                                } else {
                                    login();
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 初始化webview
     */
    private void setupWebView() {
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Built with the application context and added to content_layout at full size; onDestroy
        // removes it from this parent again.
        webView = new WebView(getApplicationContext());
        webView.setLayoutParams(params);
        contentLayout.addView(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSupportZoom(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadsImagesAutomatically(true);
        // JavaScript is required for the AnswerApp bridge and for reloadUserInfo; DOM storage,
        // database and app cache let the page keep state between loads.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(getApplicationContext().getCacheDir().getAbsolutePath());
        // The client decides where links open and reveals the page when it finishes loading.
        webViewClient = new EmailWebViewClient(this);
        webView.setWebViewClient(webViewClient);
        // Transparent background, so the layout behind shows through until the page paints.
        webView.setBackgroundColor(0);
        // Exposes a JsBridge instance to page scripts as the global object AnswerApp.
        webView.addJavascriptInterface(new JsBridge(), "AnswerApp");

        // Example: with home URL H, token T, notifications allowed and API host A, the result is
        // H/index.html?api_token=T&notify_enable=1&api_host=A; with notifications blocked,
        // notify_enable is 0. The values are inserted without URL escaping.
        String url = String.format(
                Locale.ENGLISH,
                "%s/index.html?api_token=%s&notify_enable=%d&api_host=%s",
                AppContext.getInstance().getConfig().getHomeUrl(),
                AppContext.getInstance().getSession().getUser().getToken(),
                AppUtils.areNotificationsEnabled(getApplicationContext()) ? 1 : 0,
                AppContext.getInstance().getConfig().getApiHostUrl());

        // the api token is masked before logging
        String loggedUrl = url.replaceFirst("api_token=[^&]*", "api_token=***");
        AppLogger.info("load url:" + loggedUrl);
        Log.d("bbb" , "load url:" + loggedUrl);
        webView.loadUrl(url);
        // Hidden right after loadUrl; onPageFinished also runs on the UI thread, so it can only
        // reveal the page after this line.
        webView.setVisibility(View.INVISIBLE);
    }

    /**
     * 显示webview
     */
    private void showWebView() {
        // Called from onPageFinished, but it still wraps the change in runOnUiThread.
        runOnUiThread(new Runnable() {
            public void run() {
                // Only the first finished page swaps the progress bar for the WebView; later loads
                // find it VISIBLE and change nothing.
                if (webView.getVisibility() == View.INVISIBLE) {
                    webView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                }
            }
        });
    }

    private void submitInviteCode() {
        // Runs only when an invite code came with the intent; success and failure are just logged,
        // and the user is not told.
        if(!TextUtils.isEmpty(inviteCode)){
            AppContext.getInstance().getApi().bindInviteCode(userId, inviteCode, new InviteCallback() {
                @Override
                public void onSuccess(String message) {
                    AppLogger.info("invite code success");
                }

                @Override
                public void onFailure(String message) {
                    AppLogger.info("invite code error");
                }
            });
        }
    }

    /**
     * Routes every link the page opens: mail links to an email app, web links on the home host
     * into this WebView, and anything else to an outside app. It holds the activity weakly, so the
     * client does not keep a destroyed activity alive.
     */
    private class EmailWebViewClient extends WebViewClient {
        private final WeakReference<Activity> activityRef;

        public EmailWebViewClient(Activity activity) {
            activityRef = new WeakReference<Activity>(activity);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // If the activity is already gone, no mail intent is sent and the method falls through
            // to return true.
            if (url.startsWith("mailto:")) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    MailTo mailTo = MailTo.parse(url);
                    // MailTo splits a link such as mailto:X?subject=S&body=B into the fields
                    // passed here.
                    Intent i = createEmailIntent(activity, mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    try {
                        // With no app to handle the email, startActivity throws; the exception is
                        // caught and logged so the page keeps running.
                        activity.startActivity(i);
                    } catch (Exception e) {
                        AppLogger.info("open mail error");
                    }
                    return true;
                }
            } else if (isHomeHost(url)) {
                // Same-host pages are loaded here explicitly, because the method returns true
                // below and the WebView will not navigate on its own.
                view.loadUrl(url);
            } else {
                Activity activity = activityRef.get();
                if (activity != null) {
                    try {
                        // Other links go to an outside app chosen by the system; failure to find
                        // one is only logged.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                        AppLogger.info("open url error");
                    }
                }
            }
            // Returning true means the WebView never follows a link by itself, so every branch
            // above must handle the URL.
            return true;
        }

        private boolean isHomeHost(String url) {
            Uri home = Uri.parse(AppContext.getInstance().getConfig().getHomeUrl());
            Uri target = Uri.parse(url);
            String scheme = target.getScheme();
            return home.getHost() != null
                    && home.getHost().equalsIgnoreCase(target.getHost())
                    && ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme));
        }

        private Intent createEmailIntent(Context context, String address, String subject, String body, String cc) {
            // The address goes in as a one-item array and cc as a plain string; the message/rfc822
            // type marks the intent as an email.
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc);
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            AppLogger.info("onpagefinshed");
            // Fires for every finished page, but showWebView acts only the first time.
            showWebView();
        }
    }

    /**
     * java和js交互
     */
    class JsBridge {

        /**
         * Page scripts call these methods on a background thread, so the ones that touch the UI or
         * start activities first switch with runOnUiThread.
         */
        @JavascriptInterface
        public void onClickStartQuestion(final int questionId) {
            AppLogger.info("进入答题页面：" + questionId);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the question screen for the id passed from the page.
                    startActivity(AnswerQuestionActivity.createIntent(AnswerMainActivity.this, questionId));
                }
            });
        }

        @JavascriptInterface
        public void onClickNotifyOpen() {
            AppLogger.info("打开通知");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Opens the general system settings screen, not a notification page for this
                    // app.
                    Intent intent = new Intent(Settings.ACTION_SETTINGS);
                    startActivity(intent);
                }
            });
        }

        @JavascriptInterface
        public void onClickAppShare() {
            AppLogger.info("邀请分享");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    shareApp();
                }
            });
        }

        @JavascriptInterface
        public void onClickAppMarking() {
            AppLogger.info("评分");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    openAppStore();
                }
            });

        }

        @JavascriptInterface
        public void androidLog(final String str) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    AppLogger.info(str);
                }
            });
        }

        @JavascriptInterface
        public void onClickAppDownloadImg(final String url) {
            // saveImage starts its own thread, so no switch to the UI thread is needed here.
            saveImage(url);
        }

        @JavascriptInterface
        public void onClickHomeBack() {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int key, KeyEvent event) {
        // Before login succeeds there is no WebView, and back falls through to the default
        // handling, which closes the screen.
        if (webView != null) {
            // Back steps through the page history first and reaches the activity only from the
            // first page.
            if (key == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
                webView.goBack();
                return true;
            }
        }
        return super.onKeyDown(key, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView exists only when login succeeded, so AppContext is released only for screens
        // that reached setupWebView.
        if (webView != null) {
            // The WebView is cleared, detached from content_layout, blanked and stripped of both
            // clients before destroy, so no page or client callbacks reach this finished activity.
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.loadUrl("about:blank");
            webView.stopLoading();
            webView.setWebChromeClient(null);
            webView.setWebViewClient(null);
            webView.destroy();
            webView = null;
            AppContext.getInstance().release();
        }
    }

    private void shareApp() {
        AppContext.getInstance().getShare().share(this , AppContext.getInstance().getShareUrl());
    }

    /**
     * 评分函数
     */
    private void openAppStore() {
        try {
            // Builds a store link for this app's own package; if no app handles market links,
            // startActivity throws and the error is only logged.
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {
            AppLogger.info("open app store error");
        }
    }

    /**
     * 保存图片
     */
    private void saveImage(final String url) {
        // Returns silently when offline, and the page gets no result either way.
        if (!AppUtils.isNetworkConnected()){
            return;
        }
        // Loading and saving run on a new thread, away from the UI thread, and the result is only
        // logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = ImageSaver.loadBitmap(url);
                ImageSaver.save(AnswerMainActivity.this , bm);
                AppLogger.info("保存成功");
            }
        }).start();
    }
}
