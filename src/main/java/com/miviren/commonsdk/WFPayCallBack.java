package com.miviren.commonsdk;

/**
 * Handed to WFPlatform.payPurchase; the result reaches the game through UnitySendMessage.
 */
public interface WFPayCallBack {
}
