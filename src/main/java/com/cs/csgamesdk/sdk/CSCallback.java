/*
 * A generic result callback: onSuccess carries a response code and typed data, and onFailure
 * carries nothing.
 */
package com.cs.csgamesdk.sdk;

public interface CSCallback<T> {
    void onSuccess(int responseCode, T data);

    void onFailure();
}
