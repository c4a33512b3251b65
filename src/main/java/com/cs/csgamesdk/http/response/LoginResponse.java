/*
 * Carries the login answer as seven plain strings with no validation or conversion, and each field
 * stays null when its key is missing. CSGameSDK.login passes the whole object on to the game's
 * callback.
 */
package com.cs.csgamesdk.http.response;

/**
 * The channel's login answer: status "1" with the session and the signed token, and a notice to show first when there is one.
 */
public class LoginResponse {
    private String status;
    private String msg;
    private String username;
    /**
     * CSGameSDK.login stores this on success and sends it as session_id in the later check and
     * logout requests.
     */
    private String sessionId;
    private String token;
    /**
     * Kept as a string; nothing here converts it to a number or a date.
     */
    private String timestamp;
    private String notice;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
