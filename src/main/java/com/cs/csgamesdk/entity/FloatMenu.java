/*
 * Mutable bean of eleven String fields, each null until its setter runs, with one getter and
 * setter per field that store and return the value as is. Nothing here interprets a value:
 * position, action, red-point flag and device limit all stay raw text for other code to read.
 */
package com.cs.csgamesdk.entity;

/**
 * One float-menu entry: where it shows (top, head_bottom, grid), what it opens, its red point and the devices it is limited to.
 */
public class FloatMenu {
    private String id;
    private String name;
    private String icon;
    /**
     * Any string is accepted here; nothing limits position to the three places the menu knows.
     */
    private String position;
    private String funType;
    private String funMethodOrUrl;
    private String funParams;
    /**
     * Text rather than a boolean, so what counts as on is up to the code that reads it.
     */
    private String showRedPoint;
    private String notifyId;
    private String newsdk_hide;
    /**
     * Held as one string and not split into separate ids by this class.
     */
    private String imeiWhiteList;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public String getFunType() {
        return funType;
    }

    public void setFunType(String funType) {
        this.funType = funType;
    }

    public String getFunMethodOrUrl() {
        return funMethodOrUrl;
    }

    public void setFunMethodOrUrl(String funMethodOrUrl) {
        this.funMethodOrUrl = funMethodOrUrl;
    }

    public String getFunParams() {
        return funParams;
    }

    public void setFunParams(String funParams) {
        this.funParams = funParams;
    }

    public String getShowRedPoint() {
        return showRedPoint;
    }

    public void setShowRedPoint(String showRedPoint) {
        this.showRedPoint = showRedPoint;
    }

    public String getNotifyId() {
        return notifyId;
    }

    public void setNotifyId(String notifyId) {
        this.notifyId = notifyId;
    }

    public String getNewsdk_hide() {
        return newsdk_hide;
    }

    public void setNewsdk_hide(String newsdk_hide) {
        this.newsdk_hide = newsdk_hide;
    }

    public String getImeiWhiteList() {
        return imeiWhiteList;
    }

    public void setImeiWhiteList(String imeiWhiteList) {
        this.imeiWhiteList = imeiWhiteList;
    }
}
