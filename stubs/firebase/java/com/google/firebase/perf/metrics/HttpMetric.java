// Local stand-in for Firebase Performance's HttpMetric (not served by the package registries): it keeps the
// measured values in memory and reports nothing. For runs and tests on this machine.
package com.google.firebase.perf.metrics;

public class HttpMetric {
    /**
     * The values are public fields here, which Firebase's HttpMetric does not expose.
     */
    public final String url;
    public final String httpMethod;
    public long requestPayloadSize = -1;
    public long responsePayloadSize = -1;
    public int httpResponseCode;
    public long startTimeMs;
    public long durationMs = -1;

    public HttpMetric(String url, String httpMethod) {
        this.url = url;
        this.httpMethod = httpMethod;
    }

    public void start() {
        startTimeMs = System.currentTimeMillis();
    }

    public void stop() {
        durationMs = System.currentTimeMillis() - startTimeMs;
    }

    public void setRequestPayloadSize(long bytes) {
        requestPayloadSize = bytes;
    }

    public void setResponsePayloadSize(long bytes) {
        responsePayloadSize = bytes;
    }

    public void setHttpResponseCode(int code) {
        httpResponseCode = code;
    }
}
