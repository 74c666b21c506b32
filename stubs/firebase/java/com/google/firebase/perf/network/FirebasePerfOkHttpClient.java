// Local stand-in for Firebase Performance Monitoring's OkHttp wrapper, running in the app's
// process and written for runs and tests on this machine. It measures and keeps nothing (no data
// in memory, nothing sent): each call goes straight to OkHttp.
package com.google.firebase.perf.network;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class FirebasePerfOkHttpClient {

    private FirebasePerfOkHttpClient() {
    }

    public static Response execute(Call call) throws IOException {
        return call.execute();
    }

    public static void enqueue(Call call, Callback callback) {
        call.enqueue(callback);
    }
}
