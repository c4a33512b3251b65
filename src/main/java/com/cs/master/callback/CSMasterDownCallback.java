package com.cs.master.callback;

/**
 * A download's progress (bytes so far) and, at its end, the file's path.
 */
public interface CSMasterDownCallback {
    void onSuccess(String msg);
}
