/*
 * Process-wide mutable settings: a server name, and the initTouTiao flag, which is false by
 * default.
 */
package com.miviren.commonsdk.platform;

public class WFConstants {
    public static String SERVERNAME;
    public static boolean initTouTiao = false;
}
