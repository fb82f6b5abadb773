/*
 * Holds the order-creation endpoint as a public, non-final static string that can be reassigned.
 */
package com.miviren.commonsdk.platform.kz;

public class Constants {
	public static String RequestPreOrderIdURL = "https://paymentapi.game.example/mg-payment/api/order/create";
}
