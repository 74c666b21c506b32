// Local stand-in for Firebase Authentication sign-in results, kept in memory in the app's process;
// written for runs and tests on this machine.
package com.google.firebase.auth;

import androidx.annotation.Nullable;

/**
 * Declares no getCredential, which Firebase's AuthResult also has.
 */
public interface AuthResult {

    @Nullable
    FirebaseUser getUser();

    @Nullable
    AdditionalUserInfo getAdditionalUserInfo();
}
