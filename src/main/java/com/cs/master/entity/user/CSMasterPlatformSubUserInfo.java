/*
 * Role snapshot passed to submitUserInfo and assembled through the nested Builder. The fields are
 * private, getters expose only part of them, and the profession, guild, gender, user name and
 * balance fields have no getter.
 */
package com.cs.master.entity.user;

/**
 * The role the game reports (create, enter, level up), with its signature.
 */
public class CSMasterPlatformSubUserInfo {
    /**
     * A skipped setter leaves int fields at 0 and String fields at null.
     */
    private int power;
    private int professionId;
    private String profession;
    private String guildName;
    private int guildId;
    private int guildTitleId;
    private String guildTitleName;
    private String gender;
    private String userName;
    private String roleName;
    private String roleId;
    private String gameLevel;
    private String zoneId;
    private String zoneName;
    private String balance;
    /**
     * Stored as an int, so it cannot hold values above 2,147,483,647.
     */
    private int roleCTime;
    private String vipLevel;
    /**
     * Recharge amounts are text, like balance, and must be parsed before any arithmetic.
     */
    private String firstRechargeAmount;
    private String totalRechargeAmount;
    /**
     * cpSign, cpTimestamp and cpSignMode travel together as the game's signature data; this class
     * only carries them and checks none of them.
     */
    private String cpSign;
    /**
     * An int, like roleCTime, with the same upper bound.
     */
    private int cpTimestamp;
    private String cpSignMode;

    public int getPower() {
        return power;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getGameLevel() {
        return gameLevel;
    }

    public String getZoneId() {
        return zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public int getRoleCTime() {
        return roleCTime;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public String getFirstRechargeAmount() {
        return firstRechargeAmount;
    }

    public String getTotalRechargeAmount() {
        return totalRechargeAmount;
    }

    public String getCpSign() {
        return cpSign;
    }

    public int getCpTimestamp() {
        return cpTimestamp;
    }

    public String getCpSignMode() {
        return cpSignMode;
    }

    /**
     * Setters write into one instance created with the builder, so a change made after build still
     * reaches the built object.
     */
    public static class Builder {
        private final CSMasterPlatformSubUserInfo info = new CSMasterPlatformSubUserInfo();

        public Builder setPower(int power) {
            info.power = power;
            return this;
        }

        public Builder setProfessionId(int professionId) {
            info.professionId = professionId;
            return this;
        }

        public Builder setProfession(String profession) {
            info.profession = profession;
            return this;
        }

        public Builder setGuildName(String guildName) {
            info.guildName = guildName;
            return this;
        }

        public Builder setGuildId(int guildId) {
            info.guildId = guildId;
            return this;
        }

        public Builder setGuildTitleId(int guildTitleId) {
            info.guildTitleId = guildTitleId;
            return this;
        }

        public Builder setGuildTitleName(String guildTitleName) {
            info.guildTitleName = guildTitleName;
            return this;
        }

        public Builder setGender(String gender) {
            info.gender = gender;
            return this;
        }

        public Builder setUserName(String userName) {
            info.userName = userName;
            return this;
        }

        public Builder setRoleName(String roleName) {
            info.roleName = roleName;
            return this;
        }

        public Builder setRoleId(String roleId) {
            info.roleId = roleId;
            return this;
        }

        public Builder setGameLevel(String gameLevel) {
            info.gameLevel = gameLevel;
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

        public Builder setRoleCTime(int roleCTime) {
            info.roleCTime = roleCTime;
            return this;
        }

        public Builder setVipLevel(String vipLevel) {
            info.vipLevel = vipLevel;
            return this;
        }

        public Builder setFirstRechargeAmount(String firstRechargeAmount) {
            info.firstRechargeAmount = firstRechargeAmount;
            return this;
        }

        public Builder setTotalRechargeAmount(String totalRechargeAmount) {
            info.totalRechargeAmount = totalRechargeAmount;
            return this;
        }

        public Builder setCpSign(String cpSign) {
            info.cpSign = cpSign;
            return this;
        }

        public Builder setCpTimestamp(int cpTimestamp) {
            info.cpTimestamp = cpTimestamp;
            return this;
        }

        public Builder setCpSignMode(String cpSignMode) {
            info.cpSignMode = cpSignMode;
            return this;
        }

        /**
         * Returns the same instance every time, not a fresh copy.
         */
        public CSMasterPlatformSubUserInfo build() {
            return info;
        }
    }
}
