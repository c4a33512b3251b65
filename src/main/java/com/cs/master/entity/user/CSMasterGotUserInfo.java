/*
 * Value that onGotUserInfo builds from the login reply's data. Every field comes from the
 * constructor, and only userName can change afterwards.
 */
package com.cs.master.entity.user;

/**
 * The user the master server answered for a channel login.
 */
public class CSMasterGotUserInfo {
    private String userName;
    private int age;
    private String extra;
    /**
     * False when the reply carried no register flag.
     */
    private boolean register;

    public CSMasterGotUserInfo(String userName, int age, String extra, boolean register) {
        this.userName = userName;
        this.age = age;
        this.extra = extra;
        this.register = register;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getAge() {
        return age;
    }

    public String getExtra() {
        return extra;
    }

    public boolean getRegister() {
        return register;
    }
}
