package app.common;

/**
 * The values the library's caller sets once before it asks for the cloud config.
 */
public class SdkConfig {
    private static String sid;
    private static String appKey;
    private static String channelId;
    private static String oaid;

    /**
     * Each call replaces all four values. Before the first call, every getter returns null.
     */
    public static void init(String sid, String appKey, String channelId, String oaid) {
        SdkConfig.sid = sid;
        SdkConfig.appKey = appKey;
        SdkConfig.channelId = channelId;
        SdkConfig.oaid = oaid;
    }

    public static String getSid() {
        return sid;
    }

    public static String getAppKey() {
        return appKey;
    }

    public static String getChannelId() {
        return channelId;
    }

    public static String getOAID() {
        return oaid;
    }
}
