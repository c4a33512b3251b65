/*
 * Verifies TLS host names by passing the host and session to the platform's default
 * HttpsURLConnection hostname verifier and returning its answer unchanged.
 */
package app.cloud.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class LenientHostnameVerifier implements HostnameVerifier {

    public final ConfigHolder holder;

    public LenientHostnameVerifier(ConfigHolder configHolder) {
        this.holder = configHolder;
    }

    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
