package app.session;

import java.util.UUID;

/**
 * This process's session: its id, the cloud config cache and how often that cache was stored (cpc).
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();
    /**
     * 32 hex characters, fixed for the life of the process.
     */
    private final String sessionId = UUID.randomUUID().toString().replace("-", "");
    private String cloudConfCache;
    private int cpc;

    public static SessionManager getInstance() {
        return instance;
    }

    public String getSessionId() {
        return sessionId;
    }

    public synchronized String getCloudConfCache() {
        return cloudConfCache;
    }

    public synchronized void setCloudConfCache(String cache) {
        cloudConfCache = cache;
        // Every store counts, even one of the same text again.
        cpc++;
    }

    public synchronized String getCpc() {
        // Decimal text, "0" before the first store.
        return String.valueOf(cpc);
    }
}
