// Stand-in for the Google sign-in screen (the service can't answer here): it finishes at once with
// the answer of a user who granted access; the id token is the account name in [account] (which
// the API stand-in takes as the Google account). A test picks another answer for the next sign-in
// by setting [next] (CANCEL: the user backed out; ERROR: the sign-in failed with a status).
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.Status;

public class SignInHubActivity extends Activity {
    public enum Answer { GRANT, CANCEL, ERROR }

    /** The answer of the next sign-in; it goes back to GRANT once used. */
    public static volatile Answer next = Answer.GRANT;
    /** The account the user signs in with. */
    public static volatile String account = "google-user-1";

    static final String EXTRA_WANTS_ID_TOKEN = "wants_id_token";
    static final String EXTRA_WANTS_EMAIL = "wants_email";
    static final String EXTRA_ACCOUNT_ID = "account_id";
    static final String EXTRA_ID_TOKEN = "id_token";
    static final String EXTRA_EMAIL = "email";
    static final String EXTRA_STATUS = "status";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Answer answer = next;
        next = Answer.GRANT;
        switch (answer) {
            case GRANT: {
                Intent data = new Intent().putExtra(EXTRA_ACCOUNT_ID, account);
                if (getIntent().getBooleanExtra(EXTRA_WANTS_ID_TOKEN, false)) data.putExtra(EXTRA_ID_TOKEN, account);
                if (getIntent().getBooleanExtra(EXTRA_WANTS_EMAIL, false)) data.putExtra(EXTRA_EMAIL, account + "@example.com");
                setResult(RESULT_OK, data);
                break;
            }
            case CANCEL:
                setResult(RESULT_CANCELED);
                break;
            default:
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_STATUS, Status.INTERNAL_ERROR));
                break;
        }
        finish();
    }
}
