package com.cs.master.callback;

/**
 * A download's progress (bytes so far) and, at its end, the file's path; or its failure.
 */
public interface CSMasterDownCallback {
    /**
     * Progress counts and the final path both arrive as this text.
     */
    void onSuccess(String msg);

    void onFailed();
}
