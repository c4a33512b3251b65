/*
 * Immutable code and message pair that failed calls deliver, such as -100104 for a login reply
 * that cannot be read.
 */
package com.cs.master.entity;

public class CSMasterErrorInfo {
    private final int errorCode;
    private final String errorMsg;

    public CSMasterErrorInfo(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }
}
