/*
 * Holds the values read from config: a key-to-value map filled through put, plus the game name, a
 * debug flag and an error code.
 */
package com.cs.master.entity;

import java.util.HashMap;
import java.util.Map;

/**
 * What ConfigUtil read from assets/sdk.properties; error code 1 when the file is missing.
 */
public class CSMasterSDKConfigInfo {
    /**
     * Zero unless setErrorCode is called.
     */
    private int errorCode;
    /**
     * A later put with the same key replaces the earlier value; getSdkConfigMap returns this live
     * map itself, not a copy.
     */
    private final Map<String, String> sdkConfigMap = new HashMap<>();
    private String gameName;
    private boolean proDebug;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public void put(String key, String value) {
        sdkConfigMap.put(key, value);
    }

    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public boolean isProDebug() {
        return proDebug;
    }

    public void setProDebug(boolean proDebug) {
        this.proDebug = proDebug;
    }
}
