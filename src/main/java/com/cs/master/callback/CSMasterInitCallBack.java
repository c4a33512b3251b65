/*
 * Init outcome, as a code and message pair for each case.
 */
package com.cs.master.callback;

public interface CSMasterInitCallBack {
    void onInitSucces(int code, String msg);

    void onInitFail(int code, String msg);
}
