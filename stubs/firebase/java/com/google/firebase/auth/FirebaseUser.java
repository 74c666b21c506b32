// Local stand-in for Firebase Authentication users, kept in memory in the app's process; written
// for runs and tests on this machine. A user is an account of the app's local backend.
package com.google.firebase.auth;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;

/**
 * A concrete class holding only a uid, an email and an id token, while Firebase's FirebaseUser is
 * abstract with many more members, such as getDisplayName, getProviderData and delete.
 */
public class FirebaseUser {

    private final String uid;
    private final String email;
    /** Guarded by FirebaseAuth's lock. */
    String token;

    FirebaseUser(String uid, String email, String token) {
        this.uid = uid;
        this.email = email;
        this.token = token;
    }

    /** The backend user's id. */
    @NonNull
    public String getUid() {
        return uid;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    /**
     * A random id token of this sign-in; forceRefresh issues a new one and tells the id-token
     * listeners. Fails once this user has signed out. Completes on the main thread.
     */
    @NonNull
    public Task<GetTokenResult> getIdToken(boolean forceRefresh) {
        return FirebaseAuth.idTokenFor(this, forceRefresh);
    }

    @Override
    public String toString() {
        return "FirebaseUser{uid=" + uid + ", email=" + email + "}";
    }
}
