/*
 * Shared state of the notch detectors: subclasses fill hasNotch and notchHeight and set isInit.
 * Callers should trust the values only once IsInit returns true; the defaults are no notch and
 * height 0.
 */
package com.utils.notch;

import android.content.Context;

/**
 * A maker's way to tell the notch: each subclass asks once and keeps the answer.
 */
public abstract class NotchBase {
    protected final Context context;
    protected boolean isInit = false;
    protected boolean hasNotch = false;
    protected int notchHeight = 0;

    public NotchBase(Context context) {
        this.context = context;
    }

    public boolean IsInit() {
        return isInit;
    }

    public boolean hasNotch() {
        return hasNotch;
    }

    public int getNotchHeight() {
        return notchHeight;
    }
}
