package com.cs.csgamesdk.entity;

/**
 * An account this device logged in with, kept for the next (auto) login.
 */
public class Account {
    /**
     * Both fields are null until set, and the password is kept as given.
     */
    private String userName;
    private String password;

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }
}
