/*
 * Process-wide singleton: each report call builds one line of type, code, message, request id and
 * sid, appends it and logs it through Logger, with both methods synchronized on the one instance.
 */
package app.report;

import app.common.Logger;
import app.common.TransactionType;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps and logs the outcome report of each transaction.
 */
public class ReportManager {
    private static final ReportManager instance = new ReportManager();
    private final List<String> reports = new ArrayList<>();

    public static ReportManager getInstance() {
        return instance;
    }

    public synchronized void report(TransactionType type, String code, String msg, String detail, String extra, String requestId, String sid) {
        String line = "type=" + type + " code=" + code + " msg=" + msg + " rid=" + requestId + " sid=" + sid;
        reports.add(line);
        Logger.info("report " + line);
    }

    public synchronized List<String> getReports() {
        // Returns a copy, so a caller can read or index it while reports keep being added.
        return new ArrayList<>(reports);
    }
}
