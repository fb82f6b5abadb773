/*
 * One process-wide slot for the current WFUser, null until something assigns it.
 */
package com.miviren.commonsdk;

public class WFVar {
    public static WFUser user;
}
