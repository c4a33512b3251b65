/*
 * Verifies TLS host names for CloudConfigFetcher connections by passing the host and session to
 * the platform's default HttpsURLConnection hostname verifier and returning its result.
 */
package app.cloud.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CloudHostnameVerifier implements HostnameVerifier {

    public final CloudConfigFetcher fetcher;

    public CloudHostnameVerifier(CloudConfigFetcher cloudConfigFetcher) {
        this.fetcher = cloudConfigFetcher;
    }

    public boolean verify(String host, SSLSession session) {
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(host, session);
    }
}
