// Stand-in for Facebook Login's LoginManager (the served facebook-common 4.42.0 class of this name
// starts FacebookActivity and signs in against facebook.com, which can't answer here; this file
// takes its place on the class path). logInWithReadPermissions opens the stand-in sign-in screen
// (FacebookSignInActivity) for a result under the SDK's login request code; the screen answers as
// a user who granted access, and its result reaches the FacebookCallback through the
// CallbackManager to which the host activity forwards its results, as with the real SDK.
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.Profile;
import com.facebook.internal.CallbackManagerImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

public class LoginManager {
    private static final int LOGIN_REQUEST_CODE = CallbackManagerImpl.RequestCodeOffset.Login.toRequestCode();
    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            // The real constructor throws when the SDK is not initialized; this stub skips that
            // check.
            instance = new LoginManager();
        }
        return instance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(LOGIN_REQUEST_CODE,
                (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        Intent intent = new Intent(activity, FacebookSignInActivity.class)
                .putStringArrayListExtra(FacebookSignInActivity.EXTRA_PERMISSIONS, new ArrayList<>(permissions));
        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        if (FacebookSdk.isInitialized()) {
            AccessToken.setCurrentAccessToken(null);
            Profile.setCurrentProfile(null);
        }
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        String token = data == null ? null : data.getStringExtra(FacebookSignInActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_CANCELED && (data == null || !data.hasExtra(FacebookSignInActivity.EXTRA_ERROR))) {
            callback.onCancel();
        } else if (resultCode == Activity.RESULT_OK && token != null) {
            ArrayList<String> granted = data.getStringArrayListExtra(FacebookSignInActivity.EXTRA_PERMISSIONS);
            if (granted == null) granted = new ArrayList<>();
            String appId = FacebookSdk.isInitialized() ? FacebookSdk.getApplicationId() : "stand-in";
            Date now = new Date();
            // Expiry is fixed at 60 days (5,184,000,000 ms) and no permission is declined; the
            // real values come from the server.
            AccessToken accessToken = new AccessToken(token, appId, data.getStringExtra(FacebookSignInActivity.EXTRA_USER_ID),
                    granted, Collections.<String>emptyList(), AccessTokenSource.WEB_VIEW,
                    new Date(now.getTime() + 60L * 24 * 3600 * 1000), now, null);
            if (FacebookSdk.isInitialized()) {
                AccessToken.setCurrentAccessToken(accessToken);
            }
            callback.onSuccess(new LoginResult(accessToken, new HashSet<>(granted), new HashSet<String>()));
        } else {
            String message = data == null ? null : data.getStringExtra(FacebookSignInActivity.EXTRA_ERROR);
            callback.onError(new FacebookException(message == null ? "Login failed" : message));
        }
        return true;
    }
}
