/*
 * Models the emulator-limit answer as a status string plus a Limits object holding two int flags,
 * one for login and one for registration. Both the status and the Limits object stay null when
 * their keys are missing.
 */
package com.cs.csgamesdk.http.response;

/**
 * The game's emulator limits (get_game.php).
 */
public class EmulatorLimitResponse {

    /** Whether an emulator may log in or register: 1 blocks. */
    public static class Limits {
        /**
         * An int, so a missing key leaves 0 rather than the blocking value 1.
         */
        private int SIMULATOR_LOGIN_DISABLE;
        private int SIMULATOR_REG_DISABLE;

        public int getSIMULATOR_LOGIN_DISABLE() {
            return SIMULATOR_LOGIN_DISABLE;
        }

        public void setSIMULATOR_LOGIN_DISABLE(int SIMULATOR_LOGIN_DISABLE) {
            this.SIMULATOR_LOGIN_DISABLE = SIMULATOR_LOGIN_DISABLE;
        }

        public int getSIMULATOR_REG_DISABLE() {
            return SIMULATOR_REG_DISABLE;
        }

        public void setSIMULATOR_REG_DISABLE(int SIMULATOR_REG_DISABLE) {
            this.SIMULATOR_REG_DISABLE = SIMULATOR_REG_DISABLE;
        }
    }

    private String status;
    private Limits data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public Limits getData() {
        return data;
    }

    public void setData(Limits data) {
        this.data = data;
    }
}
