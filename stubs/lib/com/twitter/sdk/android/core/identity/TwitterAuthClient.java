// Stand-in for Twitter Kit's TwitterAuthClient: authorize opens the stand-in sign-in screen
// (OAuthActivity) for a result under the Kit's request code; the host activity forwards its results
// to onActivityResult, which answers the callback and keeps the session as the active one. As with
// the real Kit, a sign-in the user backs out of is reported as a failure.
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterCore;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private Callback<TwitterSession> pending;

    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        if (pending != null) {
            callback.failure(new TwitterException("Authorize already in progress"));
            return;
        }
        pending = callback;
        // This always opens the in-app screen; the Kit first tries single sign-on through an
        // installed Twitter app.
        activity.startActivityForResult(new Intent(activity, OAuthActivity.class), getRequestCode());
    }

    public int getRequestCode() {
        return TwitterAuthConfig.DEFAULT_AUTH_REQUEST_CODE;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != getRequestCode() || pending == null) return;
        Callback<TwitterSession> callback = pending;
        pending = null;
        String token = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_TOKEN);
        if (resultCode == Activity.RESULT_OK && token != null) {
            TwitterSession session = new TwitterSession(
                    new TwitterAuthToken(token, data.getStringExtra(OAuthActivity.EXTRA_SECRET)),
                    data.getLongExtra(OAuthActivity.EXTRA_USER_ID, 0L), data.getStringExtra(OAuthActivity.EXTRA_SCREEN_NAME));
            TwitterCore.getInstance().getSessionManager().setActiveSession(session);
            callback.success(new Result<>(session, null));
        } else {
            String error = data == null ? null : data.getStringExtra(OAuthActivity.EXTRA_ERROR);
            callback.failure(new TwitterException(error != null ? error : "Authorize failed."));
        }
    }
}
