/*
 * Singleton holding app data received as JSON and comparing it with the persisted APPConfig.
 * initData must run after APPConfig.init: it takes the remote appVersion, baseVersion and
 * preBaseVersion out of the JSON, then merges what remains into the base config. cacheData writes
 * the username, the remote baseVersion and that remaining data back, then saves the config file.
 */
package com.sh.data;

import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.msg.MessageManager;

/**
 * app相关的数据
 */
public class APPData {
    private JSONConfig baseData;
    private int remoteAppVersion = -1;
    private int cfgNum = 0;
    private String baseVersion;
    private String gameNeedVersion;
    private String preBaseVersion;
    private String username;

    private static final APPData instance = new APPData();

    public static APPData getInstance() {
        return instance;
    }

    public String getBaseVersion() {
        return baseVersion;
    }

    public int getCfgNum() {
        // Falls back to 4 before initData, or when the config lacks cfgNum and getInt gives -1.
        if(cfgNum<=0) return 4;
        else return cfgNum;
    }

    public String getGameNeedVersion() {
        return gameNeedVersion;
    }

    public String getPreBaseVersion() {
        return preBaseVersion;
    }


    public String getUsername() {
        return username;
    }


    /**
     * Notifies message listeners and updates the base config in memory. The file changes only on a
     * later cacheData.
     */
    public void setUsername(String username) {
        this.username = username;
        MessageManager.getInstance().sendMsg("ResGetUserName2", username);
        APPConfig.getInstance().getBaseConfig().add(APPConfig.APPConfigKey.username.Value(), this.username);
    }

    public boolean getPatch(){
        // A remote patch value overrides the local one. baseData is null until initData gets
        // non-null JSON, so call this after that.
        if(baseData.has(APPConfig.APPConfigKey.patch.Value())){
            return baseData.getBoolean(APPConfig.APPConfigKey.patch.Value());
        }else{
            return APPConfig.getInstance().getBaseConfig().getBoolean(APPConfig.APPConfigKey.patch.Value());
        }
    }

    public void setBaseVersion(String baseVersion) {
        this.baseVersion = baseVersion;
    }

    public void setGameNeedVersion(String gameNeedVersion) {
        this.gameNeedVersion = gameNeedVersion;
    }

    public boolean checkBaseVersionOK() {
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        // Case-insensitive match of the remote baseVersion against the local one; false while no
        // remote value is known.
        return baseVersion != null && baseVersion.equalsIgnoreCase(baseConfig.getString(APPConfig.APPConfigKey.baseVersion.Value()));
    }

    public boolean checkNeedNewAPP() {
        // Any difference counts, higher or lower: remote 12 against local 11 gives true. A remote
        // value of -1 (not loaded yet, or missing) never asks for a new app.
        if (remoteAppVersion > 0) {
            JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
            if (remoteAppVersion != baseConfig.getInt(APPConfig.APPConfigKey.appVersion.Value())) {
                return true;
            }
        }
        return false;
    }

    public void initData(JSONConfig json) {
        if (json == null) return;
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        baseData = json;
        remoteAppVersion = baseData.getInt(APPConfig.APPConfigKey.appVersion.Value());
        baseVersion = baseData.getString(APPConfig.APPConfigKey.baseVersion.Value());
        preBaseVersion = baseData.getString(APPConfig.APPConfigKey.preBaseVersion.Value());
        // These keys are stripped so refresh below doesn't overwrite the local versions that
        // checkBaseVersionOK and checkNeedNewAPP compare against.
        baseData.remove(APPConfig.APPConfigKey.appVersion.Value());
        baseData.remove(APPConfig.APPConfigKey.baseVersion.Value());
        baseData.remove(APPConfig.APPConfigKey.preBaseVersion.Value());
        cfgNum = baseConfig.getInt(APPConfig.APPConfigKey.cfgNum.Value());
        if (username == null && baseConfig.has(APPConfig.APPConfigKey.username.Value())) {
            username = baseConfig.getString(APPConfig.APPConfigKey.username.Value());
        }
        baseConfig.refresh(baseData);
    }

    public void cacheData() {
        JSONConfig baseConfig = APPConfig.getInstance().getBaseConfig();
        // Storing the remote baseVersion here makes checkBaseVersionOK return true from now on.
        baseConfig.add(APPConfig.APPConfigKey.username.Value(), username);
        baseConfig.add(APPConfig.APPConfigKey.baseVersion.Value(), baseVersion);
        baseConfig.refresh(baseData);
        APPConfig.getInstance().cacheData();
    }
}
