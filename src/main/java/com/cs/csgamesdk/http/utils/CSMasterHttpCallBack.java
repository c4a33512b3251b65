package com.cs.csgamesdk.http.utils;

/**
 * A request's answer, on the main thread: the body, or onCancel when the request failed.
 */
public interface CSMasterHttpCallBack {
    void onResponse(String response);

    /**
     * This also answers any request that threw, so it does not mean the player cancelled.
     */
    void onCancel();
}
