package com.quicksdk;

/** Stand-in for the QuickSDK channel SDK's extras: the channel type of this build. */
public class Extend {
    private static final Extend instance = new Extend();

    public static Extend getInstance() {
        return instance;
    }

    public int getChannelType() {
        return 0;
    }
}
