// Local stand-in for Firebase Authentication's extra sign-in details, kept in memory in the app's
// process; written for runs and tests on this machine. Sign-in is always by email and password.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Declares only getProviderId and isNewUser, while Firebase's interface also has getProfile and
 * getUsername.
 */
public interface AdditionalUserInfo {

    @Nullable
    String getProviderId();

    boolean isNewUser();
}
