package host;

import android.os.AsyncTask;

import app.cloud.config.CloudConfigFetcher;
import app.cloud.config.CloudUrlBuilder;
import app.cloud.config.RequestConfig;
import app.cloud.config.model.CloudRequestParams;
import app.common.SdkConfig;
import app.report.ReportManager;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import standin.CloudConfServer;

/**
 * The cloud-config library's example (README): fetches the config from the library's default URL
 * (the stand-in, over HTTPS), or from -Dcloud.url when given, then once more when the signed URL
 * starts with the cloud URL that the first answer left in the cache. It prints each URL, body and
 * outcome report.
 */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CloudConfigExample {

    @Test
    public void run() throws Exception {
        String sid = "example-sid-0123456789abcdef";
        SdkConfig.init(sid, "example-app-key", "9377", "");
        CloudConfServer.start();
        CloudConfServer.register(sid, "example-app-key");
        // The second pass runs only if the first answer left a cached cloud URL and the newly
        // built URL starts with it. Otherwise the run ends after one fetch.
        for (int fetch = 0; fetch < 2; fetch++) {
            // Without -Dcloud.url this passes null as the request's own URL.
            CloudRequestParams params = new CloudRequestParams(System.getProperty("cloud.url"));
            String url = CloudUrlBuilder.buildQueryString(RuntimeEnvironment.getApplication(), params);
            String cached = CloudUrlBuilder.getCachedCloudUrl();
            if (fetch == 1 && (cached == null || !url.startsWith(cached))) {
                break;
            }
            System.out.println("url: " + url);
            // get() blocks until the fetch has finished, so the report list below is read after
            // it.
            new CloudConfigFetcher(new RequestConfig("example", true, 10000), url, params,
                    body -> System.out.println("body: " + body)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
            List<String> reports = ReportManager.getInstance().getReports();
            // Throws IndexOutOfBoundsException if no report has been made yet.
            System.out.println("report: " + reports.get(reports.size() - 1));
        }
    }
}
