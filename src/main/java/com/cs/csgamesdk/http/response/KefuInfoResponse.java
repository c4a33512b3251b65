/*
 * Wraps the kefu_info answer as a status string and a KefuInfoData payload, both null when their
 * keys are missing, so callers check status before reading data.
 */
package com.cs.csgamesdk.http.response;

import com.cs.csgamesdk.entity.KefuInfoData;

/**
 * The kefu_info answer; status "1" is success.
 */
public class KefuInfoResponse {
    private String status;
    private KefuInfoData data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public KefuInfoData getData() {
        return data;
    }

    public void setData(KefuInfoData data) {
        this.data = data;
    }
}
