// Local stand-in for Firebase Authentication id-token results, kept in memory in the app's
// process; written for runs and tests on this machine.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

public class GetTokenResult {

    /**
     * Keeps only the token string, while the Firebase SDK's result also exposes claims and expiry
     * times.
     */
    private final String token;

    GetTokenResult(String token) {
        this.token = token;
    }

    @Nullable
    public String getToken() {
        return token;
    }
}
