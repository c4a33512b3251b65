/*
 * Stand-in for the device's OAID (advertising id) provider SDK, which this machine does not have:
 * the device gives no OAID, so it is empty.
 */
package com.cs.csgamesdk.util;

public class OaIdUtils {

    public static String getOAID() {
        return "";
    }
}
