package com.fenvarix.friendssalongp.giftcards;

/**
 * The payment gateway's account keys, as the server's gift card settings give them.
 */
public class GiftcardGlobals {
	/**
	 * All of these are null until assigned.
	 */
	public static String clientId;
	public static String paypalEmail;
	public static String BLUEFIN_API_KEY;
	public static String BLUEFIN_ACCOUNT_ID;
	public static String STRIPE_PUBLISH_KEY;
}
