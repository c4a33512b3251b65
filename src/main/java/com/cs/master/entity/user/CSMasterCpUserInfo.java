/*
 * Role data attached to an order, built through the nested Builder; roleName is the only field
 * with a getter.
 */
package com.cs.master.entity.user;

/**
 * The paying role, as the game gives it with an order.
 */
public class CSMasterCpUserInfo {
    private String roleName;
    private String roleId;
    private String userName;
    private String gameLevel;
    private String vipLevel;
    private String zoneId;
    private String zoneName;
    private String balance;

    public String getRoleName() {
        return roleName;
    }

    /**
     * Each setter writes into one shared instance and build returns that same object. Setter calls
     * made after build therefore change the info already handed out, and two build calls return
     * one instance.
     */
    public static class Builder {
        private final CSMasterCpUserInfo info = new CSMasterCpUserInfo();

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setZoneId(String zoneId) {
            info.zoneId = zoneId;
            return this;
        }

        public Builder setZoneName(String zoneName) {
            info.zoneName = zoneName;
            return this;
        }

        public Builder setBalance(String balance) {
            info.balance = balance;
            return this;
        }

        public CSMasterCpUserInfo build() {
            return info;
        }
    }
}
