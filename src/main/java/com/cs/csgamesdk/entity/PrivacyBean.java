/*
 * Holds one process-wide PrivacyData: a single instance is created when the class loads and is
 * reached through getInstance. Code that receives the agreement data stores it with setData, and
 * later readers get it through getData. The four PrivacyData fields are plain strings with no
 * parsing or defaults, so each stays null until it is set.
 */
package com.cs.csgamesdk.entity;

/**
 * The agreement links this process already has.
 */
public class PrivacyBean {

    /** The agreement links and switches. */
    public static class PrivacyData {
        private String userProtocol;
        private String privateProtocol;
        private String protocolSelect;
        private String protocolPop;

        public String getUserProtocol() {
            return userProtocol;
        }

        public void setUserProtocol(String userProtocol) {
            this.userProtocol = userProtocol;
        }

        public String getPrivateProtocol() {
            return privateProtocol;
        }

        public void setPrivateProtocol(String privateProtocol) {
            this.privateProtocol = privateProtocol;
        }

        public String getProtocolSelect() {
            return protocolSelect;
        }

        public void setProtocolSelect(String protocolSelect) {
            this.protocolSelect = protocolSelect;
        }

        public String getProtocolPop() {
            return protocolPop;
        }

        public void setProtocolPop(String protocolPop) {
            this.protocolPop = protocolPop;
        }
    }

    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static final PrivacyBean instance = new PrivacyBean();

    public static PrivacyBean getInstance() {
        return instance;
    }

    /**
     * Null until the first setData call, so callers of getData must handle null.
     */
    private PrivacyData data;

    public PrivacyData getData() {
        return data;
    }

    public void setData(PrivacyData data) {
        this.data = data;
    }
}
