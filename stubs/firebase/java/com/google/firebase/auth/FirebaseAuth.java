// Local stand-in for Firebase Authentication: keeps the signed-in user in memory in the app's
// process, written for runs and tests on this machine. Accounts are those of the app's local
// backend: a sign-in is checked by posting the backend's login operation to the URL in the Java
// system property "wola.graphql.url" (the setting that points the app at that backend).
//
// What the app's callers need (and so all that this package provides):
//   FirebaseAuth: getInstance(), getCurrentUser(), signInWithEmailAndPassword(email, password)
//       -> Task<AuthResult>, signOut(), add/removeAuthStateListener(FirebaseAuth.AuthStateListener),
//       add/removeIdTokenListener(FirebaseAuth.IdTokenListener); test hook clearAllForTest()
//   FirebaseAuth.AuthStateListener.onAuthStateChanged(auth), FirebaseAuth.IdTokenListener.onIdTokenChanged(auth)
//   FirebaseUser: getUid(), getEmail(), getIdToken(forceRefresh) -> Task<GetTokenResult>
//   GetTokenResult.getToken(); AuthResult: getUser(), getAdditionalUserInfo();
//   AdditionalUserInfo: getProviderId(), isNewUser()
//
// Behaviour: the HTTP check runs on a background thread; Task results and listener calls are
// delivered on the Android main thread (posted to the main Looper). A failed check (wrong
// password, no backend configured) fails the Task with a com.google.firebase.FirebaseException;
// an unreachable backend with a com.google.firebase.FirebaseNetworkException.
package com.google.firebase.auth;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;
import com.google.firebase.FirebaseNetworkException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    public interface IdTokenListener {
        void onIdTokenChanged(@NonNull FirebaseAuth auth);
    }

    /** Java system property holding the local backend's GraphQL URL. */
    static final String BACKEND_URL_PROPERTY = "wola.graphql.url";

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();
    private static final Object LOCK = new Object();
    private static final SecureRandom RANDOM = new SecureRandom();
    private static final List<AuthStateListener> AUTH_STATE_LISTENERS = new CopyOnWriteArrayList<>();
    private static final List<IdTokenListener> ID_TOKEN_LISTENERS = new CopyOnWriteArrayList<>();
    private static final ExecutorService NETWORK = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "local-auth-sign-in");
        thread.setDaemon(true);
        return thread;
    });

    /** Guarded by LOCK. */
    private static FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    @NonNull
    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    /** Test hook: signs out without notifying anyone and drops every listener. */
    public static void clearAllForTest() {
        synchronized (LOCK) {
            currentUser = null;
        }
        AUTH_STATE_LISTENERS.clear();
        ID_TOKEN_LISTENERS.clear();
    }

    @Nullable
    public FirebaseUser getCurrentUser() {
        synchronized (LOCK) {
            return currentUser;
        }
    }

    /**
     * Checks the credentials against the local backend (on a background thread). On success the
     * backend user becomes the current user (uid = the backend user's id, a fresh random id token)
     * and the listeners are told, all on the main thread.
     */
    @NonNull
    public Task<AuthResult> signInWithEmailAndPassword(@NonNull final String email, @NonNull final String password) {
        if (email == null || email.isEmpty() || password == null || password.isEmpty()) {
            throw new IllegalArgumentException("Given String is empty or null");
        }
        final TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        NETWORK.execute(() -> {
            final String[] account;
            try {
                account = checkWithBackend(email, password);
            } catch (final FirebaseException e) {
                postToMain(() -> source.setException(e));
                return;
            }
            postToMain(() -> {
                FirebaseUser previous;
                FirebaseUser user = new FirebaseUser(account[0], account[1], newToken());
                synchronized (LOCK) {
                    previous = currentUser;
                    currentUser = user;
                }
                if (previous == null || !previous.getUid().equals(user.getUid())) {
                    notifyAuthState();
                }
                notifyIdToken();
                source.setResult(new SignInResult(user));
            });
        });
        return source.getTask();
    }

    /** Forgets the current user at once; listeners are told on the main thread. */
    public void signOut() {
        FirebaseUser previous;
        synchronized (LOCK) {
            previous = currentUser;
            currentUser = null;
        }
        if (previous != null) {
            notifyAuthState();
            notifyIdToken();
        }
    }

    /** The listener is called once soon after (on the main thread), then on each sign-in/out. */
    public void addAuthStateListener(@NonNull final AuthStateListener listener) {
        AUTH_STATE_LISTENERS.add(listener);
        postToMain(() -> {
            if (AUTH_STATE_LISTENERS.contains(listener)) {
                listener.onAuthStateChanged(INSTANCE);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        AUTH_STATE_LISTENERS.remove(listener);
    }

    /** The listener is called once soon after (on the main thread), then on each token change. */
    public void addIdTokenListener(@NonNull final IdTokenListener listener) {
        ID_TOKEN_LISTENERS.add(listener);
        postToMain(() -> {
            if (ID_TOKEN_LISTENERS.contains(listener)) {
                listener.onIdTokenChanged(INSTANCE);
            }
        });
    }

    public void removeIdTokenListener(@NonNull IdTokenListener listener) {
        ID_TOKEN_LISTENERS.remove(listener);
    }

    // region Tokens

    /** Backs FirebaseUser.getIdToken: answers on the main thread, for the still signed-in user. */
    static Task<GetTokenResult> idTokenFor(final FirebaseUser user, final boolean forceRefresh) {
        final TaskCompletionSource<GetTokenResult> source = new TaskCompletionSource<>();
        postToMain(() -> {
            String token = null;
            synchronized (LOCK) {
                if (currentUser != null && currentUser.getUid().equals(user.getUid())) {
                    if (forceRefresh) {
                        currentUser.token = newToken();
                    }
                    token = currentUser.token;
                }
            }
            if (token == null) {
                source.setException(new FirebaseException("No user is signed in (the user " + user.getUid()
                        + " has signed out)"));
                return;
            }
            if (forceRefresh) {
                notifyIdToken();
            }
            source.setResult(new GetTokenResult(token));
        });
        return source.getTask();
    }

    private static String newToken() {
        byte[] bytes = new byte[24];
        RANDOM.nextBytes(bytes);
        StringBuilder sb = new StringBuilder("local-id-token-");
        for (byte b : bytes) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    // endregion

    // region Listeners and threads

    private static void notifyAuthState() {
        for (final AuthStateListener listener : AUTH_STATE_LISTENERS) {
            postToMain(() -> {
                if (AUTH_STATE_LISTENERS.contains(listener)) {
                    listener.onAuthStateChanged(INSTANCE);
                }
            });
        }
    }

    private static void notifyIdToken() {
        for (final IdTokenListener listener : ID_TOKEN_LISTENERS) {
            postToMain(() -> {
                if (ID_TOKEN_LISTENERS.contains(listener)) {
                    listener.onIdTokenChanged(INSTANCE);
                }
            });
        }
    }

    private static void postToMain(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }

    // endregion

    // region Backend check

    /**
     * Posts the backend's login operation. Returns {uid, email} of the backend user, or throws
     * when the backend refuses the credentials, is not configured or can not be reached.
     */
    private static String[] checkWithBackend(String email, String password) throws FirebaseException {
        String url = System.getProperty(BACKEND_URL_PROPERTY);
        if (url == null || url.trim().isEmpty()) {
            throw new FirebaseException("No local account backend: the system property "
                    + BACKEND_URL_PROPERTY + " is not set");
        }
        byte[] body;
        try {
            JSONObject input = new JSONObject().put("email", email).put("password", password);
            body = new JSONObject()
                    .put("id", "users:TokenAuth")
                    .put("variables", new JSONObject().put("input", input))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new FirebaseException("Could not build the sign-in request", e);
        }
        String answer;
        int status;
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url.trim()).openConnection();
            connection.setRequestMethod("POST");
            connection.setConnectTimeout(10_000);
            connection.setReadTimeout(30_000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            connection.setRequestProperty("Accept", "application/json");
            connection.setFixedLengthStreamingMode(body.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            status = connection.getResponseCode();
            InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
            answer = in == null ? "" : readAll(in);
        } catch (IOException e) {
            throw new FirebaseNetworkException("The local account backend at " + url + " can not be reached: " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        JSONObject user = null;
        String backendError = null;
        try {
            JSONObject root = new JSONObject(answer);
            JSONObject data = root.optJSONObject("data");
            JSONObject tokenAuth = data == null ? null : data.optJSONObject("tokenAuth");
            user = tokenAuth == null ? null : tokenAuth.optJSONObject("user");
            JSONArray errors = root.optJSONArray("errors");
            if (errors != null && errors.length() > 0) {
                JSONObject first = errors.optJSONObject(0);
                backendError = first == null ? errors.optString(0) : first.optString("message", first.toString());
            }
        } catch (JSONException e) {
            backendError = "HTTP " + status + ", not JSON";
        }
        String uid = user == null ? "" : user.optString("id", "");
        if (user == null || uid.isEmpty() || "null".equals(uid)) {
            // Every refusal fails with a plain FirebaseException, and the email format is never
            // checked locally. Firebase instead fails a malformed email or wrong password with
            // FirebaseAuthInvalidCredentialsException and an unknown account with
            // FirebaseAuthInvalidUserException, so callers catching those types never see them
            // here.
            throw new FirebaseException("The password is invalid or the user does not exist"
                    + (backendError == null ? "" : " (backend: " + backendError + ")"));
        }
        String userEmail = user.optString("email", "");
        if (userEmail.isEmpty() || "null".equals(userEmail)) {
            userEmail = email;
        }
        return new String[] {uid, userEmail};
    }

    private static String readAll(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = input.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    // endregion

    private static final class SignInResult implements AuthResult {
        private final FirebaseUser user;

        SignInResult(FirebaseUser user) {
            this.user = user;
        }

        @NonNull
        @Override
        public FirebaseUser getUser() {
            return user;
        }

        @NonNull
        @Override
        public AdditionalUserInfo getAdditionalUserInfo() {
            return PasswordSignInInfo.INSTANCE;
        }

        @Override
        public String toString() {
            return "AuthResult{" + user + "}";
        }
    }

    private static final class PasswordSignInInfo implements AdditionalUserInfo {
        static final PasswordSignInInfo INSTANCE = new PasswordSignInInfo();

        @NonNull
        @Override
        public String getProviderId() {
            return "password";
        }

        @Override
        public boolean isNewUser() {
            return false;
        }

        @Override
        public String toString() {
            return "AdditionalUserInfo{providerId=password, isNewUser=false}";
        }
    }
}
