/*
 * Singleton holding the game's on-disk layout and the persisted client config. init must run
 * first: it derives the directories from the app's external files dir and a fixed game URL, seeds
 * them from bundled assets when no config file exists yet, then loads the config. Changes made
 * through the update methods or getBaseConfig stay in memory until cacheData writes them to the
 * same file that reload reads.
 */
package com.sh.config;

import android.content.Context;
import android.content.res.AssetManager;

import com.sh.common.FileTool;
import com.sh.common.JSONConfig;
import com.sh.common.RegexTool;

import java.io.File;

/**
 * 客户端配置相关
 */
public class APPConfig {
    public static final String GAME_ID = "guhuozai";
    public static final String APP_ID = "1637bbf39c";
    private String docDir;
    private String gameDir;
    /**
     * Parent of gameDir with a trailing slash; it holds the config file and the baseVersion copy.
     */
    private String gameParentDir;

    /**
     * Null until reload runs, and stays null if the first config file can't be parsed.
     */
    private JSONConfig baseConfig;

    private static final APPConfig instance = new APPConfig();

    /**
     * Each constant pairs a config key with the Java type JSONConfig uses to pick a typed getter
     * or add.
     */
    public enum APPConfigKey {
        username("username", String.class),
        version("version", String.class),
        debug("debug", Boolean.class),
        zipServer("zipServer", String.class),
        baseVersion("baseVersion", String.class),
        preBaseVersion("preBaseVersion", String.class),
        clientServer("clientServer", String.class),
        clientServer2("clientServer2", String.class),
        patch("patch", Boolean.class),
        platform("platform", Integer.class),
        qudao("qudao", String.class),
        channel("channel", String.class),
        ip("ip", String.class),
        logServer("logServer", String.class),
        appVersion("appVersion", Integer.class),
        screenleftMargin("screenleftMargin", Integer.class),
        screenBottomMargin("screenBottomMargin", Integer.class),
        screenTopMargin("screenTopMargin", Integer.class),
        screenrightMargin("screenrightMargin", Integer.class),
        cfgNum("cfgNum", Integer.class),
        deepFix("deepFix", Boolean.class),
        ssl("ssl", Boolean.class);

        private final String value;
        private final Class type;

        APPConfigKey(String key, Class type) {
            this.value = key;
            this.type = type;
        }

        public Class Type() {
            return type;
        }

        public String Value() {
            return value;
        }
    }


    public static APPConfig getInstance() {
        return instance;
    }

    public void init(Context context) {
        File fileDir = context.getExternalFilesDir("game");
        docDir = fileDir.getAbsolutePath();
        // With docDir D this gives D/guhuozai/preload/http/com.sh.fugu/game// and gameParentDir
        // D/guhuozai/preload/http/com.sh.fugu/.
        gameDir = getPreloadPath() + getFileDirByUrl(getGameUrl()) + "/";
        gameParentDir = new File(gameDir).getParent() + "/";
        File gameDirFile = new File(getGameDir());
        File configFile = new File(gameDirFile.getParent() + "/config");
        // The config file marks a seeded directory, so assets are copied only when it is absent,
        // as on first run.
        if (!configFile.exists()) {
            copyApp2GameDir(context.getAssets());
        }
        reload();
    }

    public void reload() {
        String data = FileTool.readFile(getGameParentDir() + "/config");
        JSONConfig json = JSONConfig.parse(data);
        // The first load takes the file as it is. Later loads lay the file over the in-memory
        // config, so file values win on shared keys and keys held only in memory survive.
        if (baseConfig != null) {
            baseConfig = JSONConfig.reload(json, baseConfig);
        } else {
            baseConfig = json;
        }
    }

    /**
     * Changes memory only; cacheData must follow for the change to persist.
     */
    public void updateBaseVersion(String baseVersion) {
        baseConfig.add(APPConfigKey.baseVersion.Value(), baseVersion);
    }

    public void updateVersion(String version) {
        baseConfig.add(APPConfigKey.version.Value(), version);
    }

    public void cacheData() {
        FileTool.writeFile(baseConfig.toString(), getGameParentDir() + "/config");
    }

    public JSONConfig getBaseConfig() {
        return baseConfig;
    }

    public String getBaseVersionDir() {
        // Same path as gameParentDir plus baseVersion.
        return new File(getGameDir()).getParent() + "/baseVersion";
    }

    public String getGameDir() {
        return gameDir;
    }

    public String getGameParentDir() {
        return gameParentDir;
    }

    public String getPreloadPath() {
        return docDir + "/" + GAME_ID + "/preload/";
    }

    public String getGameUrl() {
        return "http://com.sh.fugu/game/index.html";
    }

    public String getFileDirByUrl(String url) {
        String protocol = "://";
        return url.substring(0, url.lastIndexOf('/') + 1).replaceFirst(protocol, "/").replace(":", "#0A");
    }

    /**
     * Seeds first-run files: config goes to gameParentDir, and each game data and resource file is
     * copied both into gameDir and into the baseVersion directory beside it.
     */
    private void copyApp2GameDir(AssetManager assets) {
        String dstDir = getGameDir();
        JSONConfig.parse(FileTool.readAsset(assets, "config"));
        String baseVersionDir = gameParentDir + "/baseVersion";
        FileTool.copyAsset("config", gameParentDir, assets);
        // The number of numbered config files comes from configNum.json; parseInt throws
        // NumberFormatException if the extracted text isn't an integer.
        int cfgNum = Integer.parseInt(
                RegexTool.get(FileTool.readAsset(assets, "game/cfgdata/configNum.json"), "[^0-9]+"));
        // A count of 4 copies config0.json through config3.json.
        for (int i = 0; i < cfgNum; i++) {
            FileTool.copyAsset("game/cfgdata/config" + i + ".json", dstDir, assets);
            FileTool.copyAsset("game/cfgdata/config" + i + ".json", baseVersionDir, assets);
        }
        FileTool.copyAsset("game/cfgdata/map.dat", dstDir, assets);
        FileTool.copyAsset("game/cfgdata/map.dat", baseVersionDir, assets);
        FileTool.copyAsset("game/js/main.min.js", dstDir, assets);
        FileTool.copyAsset("game/js/main.min.js", baseVersionDir, assets);
        FileTool.copyAsset("game/resourceVersion.json", dstDir, assets);
        FileTool.copyAsset("game/resourceVersion.json", baseVersionDir, assets);
        FileTool.copyAsset("game/resource/default.res.json", dstDir, assets);
        FileTool.copyAsset("game/resource/default.res.json", baseVersionDir, assets);
        FileTool.copyAsset("game/resource/default.thm.json", dstDir, assets);
        FileTool.copyAsset("game/resource/default.thm.json", baseVersionDir, assets);
        FileTool.copyAsset("game/resource/defaultmobile.res.json", dstDir, assets);
        FileTool.copyAsset("game/resource/defaultmobile.res.json", baseVersionDir, assets);
    }
}
