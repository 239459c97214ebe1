// Stand-in for the Facebook sign-in screen (the service can't answer here): it finishes at once
// with the answer of a user who granted access, the token being the account name in
// [account] (which the API stand-in takes as the Facebook account). A test picks another answer
// for the next sign-in by setting [next] (CANCEL: the user backed out; ERROR: the service failed).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class FacebookSignInActivity extends Activity {
    public enum Answer { GRANT, CANCEL, ERROR }

    /** The answer of the next sign-in; it goes back to GRANT once used. */
    public static volatile Answer next = Answer.GRANT;
    /** The account the user signs in with. */
    public static volatile String account = "facebook-user-1";

    static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";
    static final String EXTRA_TOKEN = "com.facebook.login.token";
    static final String EXTRA_USER_ID = "com.facebook.login.user_id";
    static final String EXTRA_ERROR = "com.facebook.login.error";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Answer answer = next;
        next = Answer.GRANT;
        Intent data = new Intent();
        switch (answer) {
            case GRANT:
                data.putExtra(EXTRA_TOKEN, account)
                        .putExtra(EXTRA_USER_ID, account)
                        .putStringArrayListExtra(EXTRA_PERMISSIONS, getIntent().getStringArrayListExtra(EXTRA_PERMISSIONS));
                setResult(RESULT_OK, data);
                break;
            case CANCEL:
                setResult(RESULT_CANCELED);
                break;
            default:
                setResult(RESULT_CANCELED, data.putExtra(EXTRA_ERROR, "Facebook sign-in failed"));
                break;
        }
        finish();
    }
}
