package com.cs.csgamesdk.ui;

/**
 * The account screen's hooks; its logout listener is what CSGameSDK.logout answers.
 */
public class AccountManagerFragment {

    /**
     * Called once per CSGameSDK.logout, whether or not the server answered.
     */
    public interface AccountManagerListener {
        void onLogoutListener();
    }
}
