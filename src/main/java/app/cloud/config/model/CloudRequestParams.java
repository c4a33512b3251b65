package app.cloud.config.model;

/**
 * One cloud config request: its own URL (may be empty), the id its reports carry and the code and
 * message the parser read from the answer.
 */
public class CloudRequestParams {
    /**
     * Null until set.
     */
    private String requestId;
    /**
     * May be null or empty, and has no setter.
     */
    private String cloudUrl;
    /**
     * -1 means no usable answer yet, the same value the parser gives a missing code.
     */
    private int code = -1;
    private String message;

    public CloudRequestParams(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
