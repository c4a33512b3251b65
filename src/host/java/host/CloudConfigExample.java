package host;

import android.os.AsyncTask;

import app.cloud.config.CloudConfigFetcher;
import app.cloud.config.CloudUrlBuilder;
import app.cloud.config.RequestConfig;
import app.cloud.config.model.CloudRequestParams;
import app.common.SdkConfig;
import app.report.ReportManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.CloudConfServer;

/**
 * The cloud-config library's example (README): fetches the config once from the stand-in server,
 * or from -Dcloud.url when given, and prints the outcome report and the body.
 */
@RunWith(RobolectricTestRunner.class)
public class CloudConfigExample {

    @Test
    public void run() throws Exception {
        String sid = "example-sid-0123456789abcdef";
        SdkConfig.init(sid, "example-app-key", "9377", "");
        CloudConfServer server = new CloudConfServer(0);
        server.register(sid, "example-app-key");
        CloudRequestParams params = new CloudRequestParams(System.getProperty("cloud.url", server.url()));
        String url = CloudUrlBuilder.buildQueryString(RuntimeEnvironment.getApplication(), params);
        System.out.println("url: " + url);
        new CloudConfigFetcher(new RequestConfig("example", true, 10000), url, params,
                body -> System.out.println("body: " + body)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR).get();
        for (String report : ReportManager.getInstance().getReports()) {
            System.out.println("report: " + report);
        }
        server.stop();
    }
}
