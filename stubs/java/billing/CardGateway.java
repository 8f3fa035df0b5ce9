package billing;

/**
 * Stand-in for the card payment gateways other than PayPal (Cayan, Stripe, Bluefin, Authorize.Net),
 * which can't be had here. It charges nothing and answers unpaid; only a test's own call to
 * approveNextCharge makes the next charge answer paid.
 */
public class CardGateway {

	private static String approvedId;

	/** For tests only: the next charge answers paid, with this transaction id. */
	public static void approveNextCharge(String transactionId) {
		approvedId = transactionId;
	}

	/** Charges the card on the given gateway; gives the transaction id, or null when unpaid. */
	public static String charge(int gateway, String amount, String cardNumber, String expiry, String cvv) {
		String id = approvedId;
		approvedId = null;
		return id;
	}
}
