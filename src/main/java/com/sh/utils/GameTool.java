/*
 * Fetches the game's version info in the background and hands it to the caller's Handler.
 * requsetBaseVersion builds the query URL from the base config on the calling thread. A pool
 * thread then downloads and parses the body. It posts one MSG_BASE_VERSION message whether the
 * request worked or not, so the handler always hears back; a null obj is how it learns of a
 * failure.
 */
package com.sh.utils;

import android.os.Handler;

import com.sh.common.FixThreadPool;
import com.sh.common.JSONConfig;
import com.sh.config.APPConfig;
import com.sh.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Asks the game's version server (clientServer in the config) for the current versions.
 */
public class GameTool {
    /** The handler's message: obj is the version info (JSONConfig), or null when none came. */
    public static final int MSG_BASE_VERSION = 1;
    private static final GameTool instance = new GameTool();

    public static GameTool getInstance() {
        return instance;
    }

    /**
     * The handler receives the message on its own looper's thread, so a handler made on the main
     * thread can touch the UI directly.
     */
    public void requsetBaseVersion(final Handler handler) {
        JSONConfig config = APPConfig.getInstance().getBaseConfig();
        // clientServer is joined to the path with no separator, so its value must already end in
        // one. For example, a server value "S/" with appVersion 3 and baseVersion "1.0" gives
        // "S/version.json?appVersion=3&baseVersion=1.0". The URL is fixed here, before the pool
        // runs, so config changes after this call don't reach this request.
        final String url = config.getString(APPConfig.APPConfigKey.clientServer.Value()) + "version.json?appVersion="
                + config.getInt(APPConfig.APPConfigKey.appVersion.Value()) + "&baseVersion="
                + config.getString(APPConfig.APPConfigKey.baseVersion.Value());
        FixThreadPool.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                JSONConfig json = null;
                try {
                    HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                    // Both limits are 10 s, but the read limit applies to each read, so a slow,
                    // steady body can take longer in total.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    // HttpURLConnection throws from getInputStream for error statuses (400 and
                    // up), so such answers end in the catch below with json still null.
                    try (InputStream in = conn.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buf = new byte[4096];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            body.write(buf, 0, n);
                        }
                        // The text is decoded only after the whole body is read, so a UTF-8
                        // character split across two 4096-byte reads is not broken.
                        json = JSONConfig.parse(body.toString("UTF-8"));
                    }
                } catch (Exception e) {
                    // Connection, HTTP and parse failures all land here; the handler cannot tell
                    // them apart.
                    LogUtil.w("获取版本信息失败:" + url + "," + e);
                }
                // This runs outside the try, so exactly one message is posted per call, even on
                // failure.
                handler.obtainMessage(MSG_BASE_VERSION, json).sendToTarget();
            }
        });
    }
}
