// Stand-in for Twitter's sign-in screen (the service can't answer here): it finishes at once with
// the answer of a user who granted access; the token is the account name in [account] (which the
// API stand-in takes as the Twitter account). A test picks another answer for the next sign-in by
// setting [next] (CANCEL: the user backed out; ERROR: the service failed).
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class OAuthActivity extends Activity {
    public enum Answer { GRANT, CANCEL, ERROR }

    /** The answer of the next sign-in; it goes back to GRANT once used. */
    public static volatile Answer next = Answer.GRANT;
    /** The account the user signs in with. */
    public static volatile String account = "twitter-user-1";

    static final String EXTRA_TOKEN = "tk";
    static final String EXTRA_SECRET = "ts";
    static final String EXTRA_USER_ID = "user_id";
    static final String EXTRA_SCREEN_NAME = "screen_name";
    static final String EXTRA_ERROR = "auth_error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Answer answer = next;
        next = Answer.GRANT;
        switch (answer) {
            case GRANT:
                // The user id is derived from the account name, so one account always gets the
                // same id; the Kit returns the id the service sends.
                setResult(RESULT_OK, new Intent()
                        .putExtra(EXTRA_TOKEN, account)
                        .putExtra(EXTRA_SECRET, "secret-" + account)
                        .putExtra(EXTRA_USER_ID, (long) Math.abs(account.hashCode()))
                        .putExtra(EXTRA_SCREEN_NAME, account));
                break;
            case CANCEL:
                setResult(RESULT_CANCELED);
                break;
            default:
                setResult(RESULT_CANCELED, new Intent().putExtra(EXTRA_ERROR, "Twitter sign-in failed"));
                break;
        }
        finish();
    }
}
