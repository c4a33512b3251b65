/*
 * Binds the user info answer to a status, a msg and a nested UserInfo holding the username, a
 * phone-binding flag, the phone number and the ID card number. Unlike the kefu and menu answers,
 * success here is status "0", so a check for "1" would read every success as a failure.
 */
package com.cs.csgamesdk.http.response;

/**
 * The user info answer; for this call status "0" is success.
 */
public class UserInfoResponse {

    /** The user's profile. */
    public static class UserInfo {
        private String username;
        /**
         * An int flag, so a missing key reads as 0; nothing here gives its values any further
         * meaning.
         */
        private int bind_cellphone;
        private String phone;
        /**
         * Held as a plain string; nothing here masks or checks its format.
         */
        private String idCardNumber;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public int getBind_cellphone() {
            return bind_cellphone;
        }

        public void setBind_cellphone(int bind_cellphone) {
            this.bind_cellphone = bind_cellphone;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIdCardNumber() {
            return idCardNumber;
        }

        public void setIdCardNumber(String idCardNumber) {
            this.idCardNumber = idCardNumber;
        }
    }

    private String status;
    private String msg;
    private UserInfo data;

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

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
