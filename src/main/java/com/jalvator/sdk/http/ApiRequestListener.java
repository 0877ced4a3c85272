package com.jalvator.sdk.http;

/**
 * Called from the request's worker thread.
 */
public interface ApiRequestListener {
    /**
     * @param obj the reply as the request's model class, or null when it could not be read
     */
    void onSuccess(Object obj);

    /**
     * @param statusCode the HTTP status, or -1 when the server could not be reached
     */
    void onError(int statusCode);
}
