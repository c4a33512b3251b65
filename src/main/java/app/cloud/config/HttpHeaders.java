package app.cloud.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The request headers, in the order they were set.
 */
public class HttpHeaders {
    /**
     * Keeps insertion order. Setting a name again replaces its value but keeps its first place.
     */
    private final Map<String, String> headers = new LinkedHashMap<>();

    public void setHeader(String name, String value) {
        headers.put(name, value);
    }

    /**
     * Returns the map itself, not a copy.
     */
    public Map<String, String> getHeaders() {
        return headers;
    }
}
