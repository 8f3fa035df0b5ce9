package com.fenvarix.friendssalongp.giftcards;

/**
 * One discount row of the gift card settings: the card amount and its discount percentage.
 */
public class GiftcardObj {
	/**
	 * The amount and percentage are kept as strings, as received, and are null until set.
	 */
	private String amount;
	private String percentage;

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPercentage() {
		return percentage;
	}

	public void setPercentage(String percentage) {
		this.percentage = percentage;
	}
}
