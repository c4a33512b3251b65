package com.cs.master.http;

/**
 * The master server's addresses.
 */
public class CSMasterHttp {
    /** The h5 pay page; the order's query follows the "?". */
    public static final String URL_OFFICIAL = "https://master-api.example/h5pay/index.php?";
    /** Where a channel login is exchanged for the master user. */
    public static final String URL_LOGIN = "https://master-api.example/api/login.php";
}
