/*
 * Immutable holder of three connection settings, fixed in the constructor and only read back
 * through getters; the example passes a user agent, doInput true and 10000.
 */
package app.cloud.config;

/**
 * How the fetcher opens its connection.
 */
public class RequestConfig {
    private final String userAgent;
    private final boolean doInput;
    private final int readTimeout;

    public RequestConfig(String userAgent, boolean doInput, int readTimeout) {
        this.userAgent = userAgent;
        this.doInput = doInput;
        this.readTimeout = readTimeout;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public boolean getDoInput() {
        return doInput;
    }

    public int getReadTimeout() {
        return readTimeout;
    }
}
