package com.quicksdk;

import android.app.Activity;
import android.util.Log;

import com.quicksdk.entity.GameRoleInfo;
import com.quicksdk.entity.OrderInfo;

/**
 * Stand-in for the QuickSDK channel's billing: no payment is made, so every order answers unpaid
 * unless a test's own call sets it paid.
 */
public class Payment {
    private static final Payment instance = new Payment();
    private boolean paid = false;
    private int sdkOrders = 0;

    public static Payment getInstance() {
        return instance;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    /**
     * Answers through the pay notifier within this call and opens no payment screen, unlike
     * QuickSDK's real billing.
     */
    public void pay(Activity activity, OrderInfo order, GameRoleInfo role) {
        Log.d(Sdk.TAG, "pay " + order + " " + role);
        if (paid) {
            QuickSDK.getInstance().payNotifier.onSuccess("SDK" + (++sdkOrders), order.getCpOrderID(), order.getExtrasParams());
        } else {
            QuickSDK.getInstance().payNotifier.onFailed(order.getCpOrderID(), "未支付", "");
        }
    }
}
