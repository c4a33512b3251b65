/*
 * Plain mutable bean for one role report: the constructor fills thirteen String fields at once,
 * and each field has a getter and setter that read or replace it as is. Every value, level and
 * timestamps included, stays text; nothing is parsed, checked or signed here, so the class gives
 * back exactly what it was given.
 */
package com.cs.csgamesdk.entity;

/**
 * A role as the game reports it: entering a server, creating a role, levelling up.
 */
public class Entrydata {

    /**
     * Arguments go to the fields in the order they are declared below; since all thirteen are
     * Strings, passing level and vipLevel the wrong way round still compiles and goes unnoticed.
     */
    public Entrydata(String roleId, String roleName, String level, String vipLevel, String power, String firstRecharge, String totalRecharge, String zoneId, String zoneName, String roleCTime, String cpSign, String cpTimestamp, String cpSignMode) {
        this.roleId = roleId;
        this.roleName = roleName;
        this.level = level;
        this.vipLevel = vipLevel;
        this.power = power;
        this.firstRecharge = firstRecharge;
        this.totalRecharge = totalRecharge;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
        this.roleCTime = roleCTime;
        this.cpSign = cpSign;
        this.cpTimestamp = cpTimestamp;
        this.cpSignMode = cpSignMode;
    }

    /**
     * Declared after the constructor but with no initializers, so the values the constructor
     * stored stay in place.
     */
    private String roleId;
    private String roleName;
    /**
     * Level, power and both recharge totals are kept as text, so "10" and "010" stay different
     * values.
     */
    private String level;
    private String vipLevel;
    private String power;
    private String firstRecharge;
    private String totalRecharge;
    private String zoneId;
    private String zoneName;
    private String roleCTime;
    /**
     * The cp signature, its timestamp and its mode are stored as given; no signature is computed
     * or verified in this class.
     */
    private String cpSign;
    private String cpTimestamp;
    private String cpSignMode;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getLevel() {
        return level;
    }

    /**
     * Setters let a caller update a role, say its level after a level-up, without building a new
     * object.
     */
    public void setLevel(String level) {
        this.level = level;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getPower() {
        return power;
    }

    public void setPower(String power) {
        this.power = power;
    }

    public String getFirstRecharge() {
        return firstRecharge;
    }

    public void setFirstRecharge(String firstRecharge) {
        this.firstRecharge = firstRecharge;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(String zoneName) {
        this.zoneName = zoneName;
    }

    public String getRoleCTime() {
        return roleCTime;
    }

    public void setRoleCTime(String roleCTime) {
        this.roleCTime = roleCTime;
    }

    public String getCpSign() {
        return cpSign;
    }

    public void setCpSign(String cpSign) {
        this.cpSign = cpSign;
    }

    public String getCpTimestamp() {
        return cpTimestamp;
    }

    public void setCpTimestamp(String cpTimestamp) {
        this.cpTimestamp = cpTimestamp;
    }

    public String getCpSignMode() {
        return cpSignMode;
    }

    public void setCpSignMode(String cpSignMode) {
        this.cpSignMode = cpSignMode;
    }
}
