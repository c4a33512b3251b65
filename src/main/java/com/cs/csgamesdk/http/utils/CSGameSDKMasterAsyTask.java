/*
 * Sends the SDK's form-encoded HTTP requests: doGet puts the encoded parameters in the query
 * string, doPost puts them in the body, and both go through send. send shows an optional progress
 * dialog on the calling thread, runs the blocking request on a shared thread pool, and then posts
 * back to the main looper to close the dialog and call the callback. Any exception, including a
 * 4xx or 5xx status that makes getInputStream throw, ends in onCancel, and any body, even an empty
 * one, goes to onResponse.
 */
package com.cs.csgamesdk.http.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The channel SDK's requests: sent off the main thread, answered on it. With a loading text a
 * progress dialog shows while the request runs (cancelable as asked).
 */
public class CSGameSDKMasterAsyTask {
    /**
     * Cached pool: idle threads are reused and a new thread is made when none is idle, so
     * concurrent requests have no cap.
     */
    private static final ExecutorService pool = Executors.newCachedThreadPool();
    /**
     * Bound to the main looper, so callbacks run on the UI thread whatever thread started the
     * request.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    public static CSGameSDKMasterAsyTask newInstance() {
        return new CSGameSDKMasterAsyTask();
    }

    public void doGet(Context context, String url, Map<String, Object> params, String loadingText, boolean cancelable,
                      CSMasterHttpCallBack callBack) {
        String query = encode(params);
        // Example: url "a.php?x=1" with params {m=Sdk} gives "a.php?x=1&m=Sdk"; with empty params
        // the url is used unchanged, so no bare "?" is added.
        String full = query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query;
        send(context, full, null, loadingText, cancelable, callBack);
    }

    public void doPost(Context context, String url, Map<String, Object> params, String loadingText, boolean cancelable,
                       CSMasterHttpCallBack callBack) {
        // encode never returns null and a null form is what selects GET, so a POST always writes a
        // body, an empty one for empty params.
        send(context, url, encode(params), loadingText, cancelable, callBack);
    }

    private void send(Context context, final String url, final String form, String loadingText, boolean cancelable,
                      final CSMasterHttpCallBack callBack) {
        // Created before the work is queued, so this call has to come from the UI thread; with a
        // null loadingText no dialog is made and progress stays null.
        final ProgressDialog progress = loadingText != null
                ? ProgressDialog.show(context, null, loadingText, true, cancelable) : null;
        pool.execute(new Runnable() {
            @Override
            public void run() {
                String body = null;
                try {
                    // An exception is only logged and leaves body null, which later selects
                    // onCancel.
                    body = request(url, form);
                } catch (Exception e) {
                    Log.e("CSGameSDK", "request failed " + url + ": " + e);
                }
                // Copied into a final local because body is assigned twice, so the inner Runnable
                // cannot capture it directly.
                final String answer = body;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Cancelling the dialog does not stop the request, so by the time this
                        // runs the dialog may already be gone and the callback still fires.
                        if (progress != null && progress.isShowing()) {
                            progress.dismiss();
                        }
                        if (answer != null) {
                            callBack.onResponse(answer);
                        } else {
                            callBack.onCancel();
                        }
                    }
                });
            }
        });
    }

    private static String request(String url, String form) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        // 10 s to connect and 15 s per blocking read; a timeout throws and ends in onCancel.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(15000);
        // setDoOutput(true) turns the connection into a POST, so a null form leaves it a GET.
        if (form != null) {
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(form.getBytes("UTF-8"));
            }
        }
        // getInputStream sends the request if it has not been sent yet and throws for 4xx and 5xx
        // statuses.
        try (InputStream in = conn.getInputStream()) {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // Reads in 4 KB chunks until read returns -1; n is the count actually read, so a short
            // final chunk is copied exactly.
            for (int n; (n = in.read(buf)) != -1; ) {
                body.write(buf, 0, n);
            }
            // Decoded as UTF-8 whatever charset the server declares.
            return body.toString("UTF-8");
        }
    }

    /**
     * Joins key=value pairs with "&" and URL-encodes both sides; a null value becomes "" so the
     * pair is sent as "key=". Pair order follows the map's iteration, which is unspecified for a
     * HashMap, and a null map throws NullPointerException.
     */
    private static String encode(Map<String, Object> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, Object> e : params.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(e.getValue() == null ? "" : e.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // UTF-8 is always supported, so this only turns the checked
            // UnsupportedEncodingException into an unchecked one.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
