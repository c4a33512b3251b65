package app.common;

/**
 * Holds only fixed values; nothing here is set at run time.
 */
public class Constants {
    /** Where the cloud config is fetched when neither the cache nor the request names a URL. */
    public static final String DEFAULT_CLOUD_CONF_URL = "https://cloud-conf.example/v1/conf";
}
