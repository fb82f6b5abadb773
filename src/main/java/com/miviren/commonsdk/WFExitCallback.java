/*
 * Callback with two exit outcomes, onExit and onNo3rdExiterProvide.
 */
package com.miviren.commonsdk;

public interface WFExitCallback {
    void onExit();

    void onNo3rdExiterProvide();
}
