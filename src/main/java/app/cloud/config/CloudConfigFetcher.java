/*
 * Fetches a cloud configuration document over HTTP or HTTPS on an AsyncTask background thread and
 * passes the response body to a callback. doInBackground calls fetchCloudConf, which opens a
 * connection through openConnection and reads the whole response as UTF-8 text. CloudConfigParser
 * then fills the shared CloudRequestParams, and each pass reports an outcome code to
 * ReportManager. For HTTPS, server certificates are checked by the inner trust manager against the
 * platform default trust store, and host names by CloudHostnameVerifier.
 */
package app.cloud.config;

import app.common.Logger;
import app.common.SdkConfig;
import app.common.StringUtils;
import app.common.TransactionType;
import app.cloud.config.model.CloudConfigParser;
import app.cloud.config.model.CloudRequestParams;
import app.report.ReportManager;

import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.http.conn.ConnectTimeoutException;

/**
 * The constructor stores the request settings, target URL, request parameters and callback, and
 * doInBackground reads them when the task runs off the main thread.
 */
public class CloudConfigFetcher extends AsyncTask<Void, Void, Void> implements ConfigHolder {
    public final RequestConfig request;
    public final String url;
    public final CloudRequestParams params;
    /**
     * Not final, so it can be swapped or cleared before the task runs; a null callback means the
     * fetched body is dropped.
     */
    public CloudConfigCallback callback;

    public interface CloudConfigCallback {
        void onResult(String body);
    }

    public CloudConfigFetcher(RequestConfig request, String url, CloudRequestParams params, CloudConfigCallback callback) {
        this.request = request;
        this.url = url;
        this.params = params;
        this.callback = callback;
    }

    /**
     * Returns the response text, or null if an exception is thrown before the body is fully read.
     * It returns the body even when the outcome is reported as a timeout or HTTP error, so callers
     * cannot tell success from the return value alone.
     */
    public final String fetchCloudConf(String url, CloudRequestParams cloudRequestParams) {
        StringBuffer stringBuffer = new StringBuffer();
        String result = null;
        // Counts attempts and is increased only after openConnection and setConnectTimeout have
        // succeeded. Once a pass gets that far, i becomes 1, the condition i <= 0 is false, and no
        // further pass starts.
        int i = 0;
        boolean retry = true;
        while (i <= 0 && retry) {
            // outcome is reported as 1801 network error, 1802 timeout or 1803 parse error
            HttpURLConnection connection = null;
            try {
                connection = openConnection(new URL(url), "GET", request.getUserAgent());
                int connectTimeout;
                if (i == 0){
                    connectTimeout = 10000;
                } else {
                    connectTimeout = 20000;
                }
                // The read timeout comes from RequestConfig in openConnection.
                connection.setConnectTimeout(connectTimeout);
                i++;
                // The two timestamps bracket connect and getInputStream only. The measured time
                // therefore covers connecting and waiting for the response headers, not reading
                // the body.
                long startRequestTime = System.currentTimeMillis();
                connection.connect();
                InputStream inputStream = connection.getInputStream();
                long endRequestTime = System.currentTimeMillis();
                // readLine strips line terminators and each line is re-appended with "\n". For
                // example, a body of "a\r\nb" becomes "a\nb\n", with a trailing newline.
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream, "UTF-8"));
                while (true) {
                    String line = reader.readLine();
                    if (line != null) {
                        stringBuffer.append(line);
                        stringBuffer.append("\n");
                    } else {
                        reader.close();
                        result = stringBuffer.toString();
                        inputStream.close();
                        CloudConfigParser cloudConf = new CloudConfigParser();
                        // Starts as a parse error, so any exception from parse leaves 1803 in
                        // place.
                        int errCode = 1803;
                        String errMsg = "parse error";
                        try {

                            cloudConf.parse(result, cloudRequestParams);
                            errCode = cloudRequestParams.getCode();
                            errMsg = cloudRequestParams.getMessage();
                            // The parser signals a missing or invalid code with -1 in the params,
                            // which is reported the same way as a thrown parse failure.
                            if (errCode == -1) {
                                errCode = 1803;
                                errMsg = "parse error";
                            }

                        } catch (Exception e) {
                            errCode = 1803;
                            errMsg = "parse error";
                        }
                        // This check runs after parsing, so an HTTP status of 400 or above
                        // replaces whatever code the parse produced.
                        int httpResponseCode = connection.getResponseCode();
                        if (httpResponseCode >= 400) {
                            errCode = 1801;
                            errMsg = "network error";

                        } else {
                            long timeCost = endRequestTime - startRequestTime;
                            // The elapsed time is compared with the connect timeout, not the read
                            // timeout. With the 10000 ms first-pass timeout, a response that took
                            // 12500 ms is reported as 1802 even though its body was read, parsed
                            // and is still returned.
                            if (timeCost > connectTimeout) {
                                Logger.info("seed cloud conf " + url + " failed with timeout error, time = " + timeCost);
                                errCode = 1802;
                                errMsg = "timeout";

                            } else {
                                Logger.info("seed cloud conf " + url + " success");
                                // Only success clears retry. Failures leave it set, but the
                                // loop still ends because of the attempt counter.
                                retry = false;
                            }
                        }
                        // The request id comes from the params, where
                        // CloudUrlBuilder.buildRequestParams stored it, so the report can be
                        // matched to the URL that was sent.
                        ReportManager.getInstance().report(TransactionType.TRANS_TYPE_CLOUD_CONF, String.valueOf(errCode), errMsg, "", "", cloudRequestParams.getRequestId(), SdkConfig.getSid());
                        connection.disconnect();
                        // Leaves the line-reading loop once the body has been handled.
                        break;
                    }
                }
            } catch (SocketTimeoutException | ConnectTimeoutException ex) {
                ReportManager.getInstance().report(TransactionType.TRANS_TYPE_CLOUD_CONF, String.valueOf(1802), "timeout", "", "", cloudRequestParams.getRequestId(), SdkConfig.getSid());
            } catch (Exception e) {
                Logger.exception("get cloud conf request error: ", e);
                ReportManager.getInstance().report(TransactionType.TRANS_TYPE_CLOUD_CONF, String.valueOf(1801), "network error", "", "", cloudRequestParams.getRequestId(), SdkConfig.getSid());
            } finally {
                // an error status or a failed read ends here too, and the socket is let go
                if (connection != null) {
                    connection.disconnect();
                }
            }
            if (StringUtils.isNotEmpty(result)) {
                Logger.info("cloud conf " + result);
            }
        }
        return result;
    }

    /**
     * Returns null when the HTTPS setup fails, because that exception is logged and swallowed.
     * Plain HTTP URLs use url.openConnection directly. Method, input flag, read timeout and a Host
     * header are then applied to whichever connection was made.
     */
    public final HttpURLConnection openConnection(URL url, String requestMethod, String userAgent) throws IOException {
        HttpURLConnection httpURLConnection = null;
        Logger.info("get url.getProtocol: " + url.getProtocol());
        if ("https".equals(url.getProtocol())) {
            try {
                SSLContext sslContext = SSLContext.getInstance("TLS");
                // The empty key manager array means no client certificate is offered during the
                // TLS handshake.
                sslContext.init(new KeyManager[0], new TrustManager[]{new CloudConfigTrustManager()}, new SecureRandom());
                HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url.openConnection();
                httpURLConnection = httpsURLConnection;
                httpsURLConnection.setSSLSocketFactory(sslContext.getSocketFactory());
                httpsURLConnection.setHostnameVerifier(new CloudHostnameVerifier(this));
            } catch (Exception e) {
                Logger.exception("getConnect error: ", e);
                httpURLConnection = null;
            }
        } else {
            httpURLConnection = (HttpURLConnection) url.openConnection();
        }
        if (httpURLConnection != null) {
            httpURLConnection.setRequestMethod(requestMethod);
            httpURLConnection.setDoInput(request.getDoInput());
            // Output is always off, so the request carries no body.
            httpURLConnection.setDoOutput(false);
            httpURLConnection.setReadTimeout(request.getReadTimeout());
            // Only the Host header, set to the URL's host name, is added here.
            HttpHeaders httpHeaders = new HttpHeaders();
            httpHeaders.setHeader("Host", url.getHost());
            for (Map.Entry<String, String> entry : httpHeaders.getHeaders().entrySet()) {
                httpURLConnection.setRequestProperty(entry.getKey(), entry.getValue());
            }
        }
        return httpURLConnection;
    }

    /**
     * Does nothing when the URL is empty or the params are null. Otherwise the callback receives
     * the fetched body, which may be null.
     */
    public Void doInBackground(Void... voids) {
        if (StringUtils.isNotEmpty(url) && params != null) {
            String body = fetchCloudConf(url, params);
            if (callback != null) {
                callback.onResult(body);
            }
        }
        return null;
    }

    /**
     * Delegates both client and server certificate checks to the platform's default X509 trust
     * manager, looked up again on every check.
     */
    public class CloudConfigTrustManager implements X509TrustManager {
        public CloudConfigTrustManager() {
        }

        public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkClientTrusted(chain, authType);
        }

        public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
            systemTrustManager().checkServerTrusted(chain, authType);
        }

        public X509Certificate[] getAcceptedIssuers() {
            return null;
        }

        // checks against the platform's default trust store
        private X509TrustManager systemTrustManager() throws CertificateException {
            try {
                // Initialising with a null KeyStore makes the factory load the default trust
                // store. The first X509TrustManager it returns is used.
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager manager : factory.getTrustManagers()) {
                    if (manager instanceof X509TrustManager) {
                        return (X509TrustManager) manager;
                    }
                }
            } catch (GeneralSecurityException e) {
                // Lookup failures are wrapped as CertificateException so they can pass through the
                // checkServerTrusted signature and fail the handshake.
                throw new CertificateException(e);
            }
            // Reached only when the factory offers no X509TrustManager at all.
            throw new CertificateException("no default X509TrustManager");
        }
    }
}
