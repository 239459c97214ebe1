// Stand-in for Google Play services' GoogleSignInApi: the sign-in intent opens the stand-in
// sign-in screen (SignInHubActivity), whose result is read back by getSignInResultFromIntent.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {

    public Intent getSignInIntent(GoogleApiClient client) {
        GoogleSignInOptions options = client.getOptions(com.google.android.gms.auth.api.Auth.GOOGLE_SIGN_IN_API);
        return new Intent(client.getContext(), SignInHubActivity.class)
                .putExtra(SignInHubActivity.EXTRA_WANTS_ID_TOKEN, options != null && options.getServerClientId() != null)
                .putExtra(SignInHubActivity.EXTRA_WANTS_EMAIL, options != null && options.isEmailRequested());
    }

    /** Forgets the signed-in account, so the next sign-in asks again. */
    public PendingResult<Status> signOut(GoogleApiClient client) {
        // This stub keeps no account and returns success at once, while Play services clears the
        // signed-in account.
        return new PendingResult<>(Status.RESULT_SUCCESS);
    }

    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        String id = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_ACCOUNT_ID);
        if (id == null) {
            return new GoogleSignInResult(null, new Status(data == null ? Status.CANCELED : data.getIntExtra(SignInHubActivity.EXTRA_STATUS, Status.INTERNAL_ERROR)));
        }
        GoogleSignInAccount account = new GoogleSignInAccount(id,
                data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN), data.getStringExtra(SignInHubActivity.EXTRA_EMAIL));
        return new GoogleSignInResult(account, Status.RESULT_SUCCESS);
    }
}
