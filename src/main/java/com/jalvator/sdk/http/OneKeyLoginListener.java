/*
 * Callbacks that receive a one-key login's result string or its error string.
 */
package com.jalvator.sdk.http;

public interface OneKeyLoginListener {

    /**
     * 1键登录成功的回调
     */
    public void onSuccess(String result);

    /**
     * 1键登录失败的回调
     */
    public void onError(String error);
}
