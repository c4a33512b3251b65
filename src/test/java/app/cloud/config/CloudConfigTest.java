/*
 * Checks the cloud-config request end to end under Robolectric: the signed URL, the report each
 * fetch leaves, and the order in which the base URL is chosen. setUp sets the SDK identity (SID,
 * KEY, channel "ch7") and registers the same pair with the local CloudConfServer, so signed
 * requests can be verified. The fetch helper runs one request synchronously and returns the pieces
 * that the tests compare.
 */
package app.cloud.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;


import app.cloud.config.crypto.DecryptUtil2;
import app.cloud.config.crypto.EncryptUtil;
import app.cloud.config.model.CloudRequestParams;
import app.common.Constants;
import app.common.SdkConfig;
import app.report.ReportManager;
import app.session.SessionManager;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.CloudConfServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudConfigTest {
    /**
     * The decryption in the signing test uses the last 20 characters of this id as its key, so the
     * id must be at least that long.
     */
    private static final String SID = "sid0123456789abcdefghijkl";
    private static final String KEY = "appkey-42";
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SdkConfig.init(SID, KEY, "ch7", "");
        CloudConfServer.start();
        CloudConfServer.register(SID, KEY);
    }

    /**
     * Returns the raw, still URL-encoded value of the first parameter with this name, or null.
     * Matching on "name=" keeps "ts" from also matching a parameter such as "tsx".
     */
    private String query(String url, String name) {
        for (String pair : URI.create(url).getRawQuery().split("&")) {
            if (pair.startsWith(name + "=")) {
                return pair.substring(name.length() + 1);
            }
        }
        return null;
    }

    /**
     * Calling doInBackground directly runs the fetch on the test thread, so the body and the
     * report already exist when it returns. The result array holds the last report line, the body,
     * the request id and the URL, in that order. Index 0 assumes the fetch added a report.
     */
    private String[] fetch(String cloudUrl) {
        CloudRequestParams params = new CloudRequestParams(cloudUrl);
        String url = CloudUrlBuilder.buildQueryString(context, params);
        final String[] body = new String[1];
        new CloudConfigFetcher(new RequestConfig("test", true, 5000), url, params, str -> body[0] = str).doInBackground();
        List<String> reports = ReportManager.getInstance().getReports();
        return new String[]{reports.get(reports.size() - 1), body[0], params.getRequestId(), url};
    }

    @Test
    public void signedUrlCarriesParamsEncryptedUnderSidTail() throws Exception {
        CloudRequestParams params = new CloudRequestParams("http://127.0.0.1:9/conf");
        String url = CloudUrlBuilder.buildQueryString(context, params);
        // sid and rid travel in clear, ahead of the encrypted part.
        assertTrue(url, url.startsWith("http://127.0.0.1:9/conf?sid=" + SID + "&rid="));
        assertNotNull(query(url, "ts"));
        String plain = DecryptUtil2.decrypt(query(url, "e"), SID.substring(SID.length() - 20));
        // Padding both ends with "&" makes the match cover a whole pair, so a key that only ends
        // in KEY, or a longer value that starts with it, fails.
        assertTrue(plain, ("&" + plain + "&").contains("&a=" + KEY + "&"));
        assertTrue(plain, plain.contains("rid=" + params.getRequestId()));
        assertTrue(plain, plain.contains("ts=" + query(url, "ts")));
        assertTrue(plain, plain.contains("cid=ch7"));
        // empty values (no imei, no oaid here) are dropped
        assertTrue(plain, !plain.contains("oaid=") && !plain.contains("imei="));
    }

    @Test
    public void fetchReportsSuccessAndKeepsTheCache() {
        // no request URL and no cache: the library's default HTTPS URL
        SessionManager.getInstance().setCloudConfCache(null);
        String[] out = fetch(null);
        assertTrue(out[3], out[3].startsWith(Constants.DEFAULT_CLOUD_CONF_URL + "?sid="));
        // The success report carries this request's own rid, which ties the report to the fetch.
        assertTrue(out[0], out[0].contains("code=0 msg=success rid=" + out[2]));
        // The body is trimmed before it is compared, so trailing whitespace from the server does
        // not matter.
        assertEquals(out[1].trim(), SessionManager.getInstance().getCloudConfCache());
    }

    @Test
    public void fetchFailuresAreReportedByKind() throws Exception {
        // The sid is not registered with CloudConfServer, and a fetch made with it is expected to
        // be reported as code 1801.
        SdkConfig.init("unknown-sid-0123456789abc", KEY, "ch7", "");
        assertTrue(fetch(Constants.DEFAULT_CLOUD_CONF_URL)[0].contains("code=1801 msg=network error"));

        // Port 0 picks a free port. This server answers every path with 200 and a five-byte
        // non-JSON body, which the fetcher must report as a parse error (1803) rather than a
        // network error.
        HttpServer junk = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        junk.createContext("/", ex -> {
            ex.sendResponseHeaders(200, 5);
            ex.getResponseBody().write("hello".getBytes());
            ex.close();
        });
        junk.start();
        assertTrue(fetch("http://127.0.0.1:" + junk.getAddress().getPort() + "/c")[0].contains("code=1803 msg=parse error"));
        junk.stop(0);

        // The same port no longer accepts connections once the server stops, and a refused
        // connection is reported under 1801 like the first case.
        assertTrue(fetch("http://127.0.0.1:" + junk.getAddress().getPort() + "/c")[0].contains("code=1801"));
    }

    @Test
    public void cachedUrlBeatsDefaultAndLosesToRequestUrl() throws Exception {
        SessionManager.getInstance().setCloudConfCache(null);
        // With no cache and a null request URL, the default URL is used.
        assertTrue(CloudUrlBuilder.buildSignedUrl("x=1", new CloudRequestParams(null), 1L).startsWith(Constants.DEFAULT_CLOUD_CONF_URL + "?sid="));
        // The cached config is stored encrypted under KEY, and its u.cc field is the cached base
        // URL.
        SessionManager.getInstance().setCloudConfCache(EncryptUtil.encrypt("{\"u\":{\"cc\":\"http://cached.example/c?\"}}", KEY));
        // An empty request URL counts as none, so the cached URL wins. Its trailing "?" still
        // yields a single "?" before sid.
        assertTrue(CloudUrlBuilder.buildSignedUrl("x=1", new CloudRequestParams(""), 1L).startsWith("http://cached.example/c?sid="));
        // A non-empty request URL overrides the cached one.
        assertTrue(CloudUrlBuilder.buildSignedUrl("x=1", new CloudRequestParams("http://own.example/c"), 1L).startsWith("http://own.example/c?sid="));
    }
}
