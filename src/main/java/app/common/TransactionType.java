package app.common;

/**
 * The kinds of transaction whose outcome ReportManager reports.
 */
public enum TransactionType {
    /**
     * Its name is the text after "type=" in report lines.
     */
    TRANS_TYPE_CLOUD_CONF
}
