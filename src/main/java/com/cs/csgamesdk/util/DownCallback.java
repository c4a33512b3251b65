package com.cs.csgamesdk.util;

/**
 * A download's progress (bytes so far) and, at its end, the file's path; or its failure.
 */
public interface DownCallback {
    /**
     * One method carries both progress and the final path, so the receiver must tell them apart
     * itself.
     */
    void onSuccess(String msg);

    void onFaile();
}
