package com.cs.master.contacts;

/**
 * The role events the game reports.
 */
public enum CSMasterGameAction {
    /**
     * submitUserInfo logs the action by name, so renaming changes the log.
     */
    CREATE_ROLE, ENTER_SERVER, LEVEL_UP
}
