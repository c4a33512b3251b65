/*
 * Plain holder for one order, filled through setters. Getters exist only for amount, product name,
 * zone id and extra data, and none of the other fields is read anywhere in this class.
 */
package com.cs.master.entity.pay;

import com.cs.master.entity.user.CSMasterCpUserInfo;

/**
 * One order as the game gives it: amount in yuan, product, zone and the pass-through data.
 */
public class CSMasterCpPayInfo {
    /**
     * Public, like zoneName, so callers can set it directly as well as through its setter.
     */
    public CSMasterCpUserInfo cpUserInfo;
    public String zoneName;
    /**
     * Kept as text, so any arithmetic needs the reader to parse it first.
     */
    private String amount;
    /**
     * Stays 0 until setRatio is called.
     */
    private int ratio;
    private String productName;
    private String productId;
    private String appName;
    private String zoneId;
    private String extraData;
    /**
     * Kept alongside productName and count, so a caller can store the product's name without the
     * count as well as the full name.
     */
    private String productNameNoCount;
    private int count;

    public void setCpUserInfo(CSMasterCpUserInfo cpUserInfo) {
        this.cpUserInfo = cpUserInfo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setRatio(int ratio) {
        this.ratio = ratio;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getExtraData() {
        return extraData;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setProductNameNoCount(String productNameNoCount) {
        this.productNameNoCount = productNameNoCount;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
