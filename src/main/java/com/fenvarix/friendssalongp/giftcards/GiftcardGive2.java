/*
 * Shows the gift card order held in static fields, charges the card entered on screen, then sends
 * the order to the server. Pay starts Charge, which calls the card gateway off the UI thread. An
 * approved charge stores its transaction id and starts SendToServer, which posts every order field
 * and reports the outcome. The static fields must be set before this screen starts.
 */
package com.fenvarix.friendssalongp.giftcards;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.ServerMethod;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

import billing.CardGateway;

/**
 * The gift card order that GiftcardGive1 filled in: shows it and takes the card payment for the
 * gateways other than PayPal; a paid order is sent to the server by SendToServer.
 */
public class GiftcardGive2 extends Activity {

	/**
	 * The summary and the order post both read this order state; each field starts as "", so an
	 * unset field is shown and sent as empty.
	 */
	public static String delivery_method = "", sendEmailDate = "", rName = "", rEmail = "", message = "",
			name = "", email = "", amount = "", discount = "", discountedAmount = "", shipping_cost = "",
			selectedImage = "", transactionId = "", sFirstNameStr = "", sLastNameStr = "", sPhoneStr = "",
			sAddrStr = "", sCityStr = "", sStateStr = "", sZip = "";

	EditText cardNumber, cardExpiry, cardCvv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_give2);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Pay for gift card");
		((TextView) findViewById(R.id.order_summary)).setText("To: " + rName + " (" + rEmail + ")\nFrom: " + name
				+ "\nDelivery: " + delivery_method + "\nAmount: $" + amount + "\nDiscount: " + discount
				+ "%\nShipping: $" + shipping_cost + "\nTotal: $" + discountedAmount);
		cardNumber = (EditText) findViewById(R.id.card_number);
		cardExpiry = (EditText) findViewById(R.id.card_expiry);
		cardCvv = (EditText) findViewById(R.id.card_cvv);
		findViewById(R.id.pay).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The card fields are read and trimmed on the UI thread, then handed to the task
				// as three arguments: number, expiry and CVV.
				new Charge().execute(cardNumber.getText().toString().trim(),
						cardExpiry.getText().toString().trim(), cardCvv.getText().toString().trim());
			}
		});
	}

	/** Charges the card through the gateway; paid, it sends the order. */
	private class Charge extends AsyncTask<String, Void, String> {
		ProgressDialog pd;

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(GiftcardGive2.this, "", "Processing payment..");
		}

		@Override
		protected String doInBackground(String... card) {
			// Charges the discounted total, not the face amount, through the gateway chosen by
			// Globals.PAYMENT_METHOD.
			return CardGateway.charge(Globals.PAYMENT_METHOD, discountedAmount, card[0], card[1], card[2]);
		}

		@Override
		protected void onPostExecute(String id) {
			pd.cancel();
			// A null id is treated as a declined payment, and nothing is sent to the server.
			if (id == null) {
				Globals.showAlert(GiftcardGive2.this, "", "The card payment was not approved.");
			} else {
				// The id must be stored before SendToServer runs, because that task posts this
				// static field as transaction_id.
				transactionId = id;
				new SendToServer(GiftcardGive2.this).execute("");
			}
		}
	}

	/** Posts the paid order to the server and shows the outcome. */
	public static class SendToServer extends AsyncTask<String, Void, String> {
		/**
		 * Any context can show the dialogs, but on success showAlertAndGoBack casts it to an
		 * Activity.
		 */
		Context ctx;
		ProgressDialog pd;

		public SendToServer(Context ctx) {
			this.ctx = ctx;
		}

		@Override
		protected void onPreExecute() {
			pd = ProgressDialog.show(ctx, "", "Sending your order..");
		}

		@Override
		protected String doInBackground(String... params) {
			// custom_image is filled only when no stock picture is chosen: if selectedImage is "",
			// it carries GiftcardGive1.userselectedImageName; otherwise it is "".
			return ServerMethod.post(Globals.URL_GIFTCARD_ORDER, "recipient_name", rName, "recipient_email", rEmail,
					"message", message, "name", name, "email", email, "amount", amount, "discount", discount,
					"total", discountedAmount, "shipping_cost", shipping_cost, "delivery_method", delivery_method,
					"send_date", sendEmailDate, "shipping_firstname", sFirstNameStr, "shipping_lastname", sLastNameStr,
					"shipping_phone", sPhoneStr, "shipping_address", sAddrStr, "shipping_city", sCityStr,
					"shipping_state", sStateStr, "shipping_zip", sZip, "transaction_id", transactionId,
					"image_name", selectedImage,
					"custom_image", selectedImage.length() > 0 ? "" : GiftcardGive1.userselectedImageName);
		}

		@Override
		protected void onPostExecute(String result) {
			pd.cancel();
			try {
				// A reply that is not JSON, such as the "" of a failed request, or one that lacks
				// status, throws and falls through to the failure alert, as does a status of
				// false.
				if (new JSONObject(result).getBoolean("status")) {
					Globals.showAlertAndGoBack(ctx, "", "Your gift card order has been placed.");
					return;
				}
			} catch (JSONException e) {
				// no answer from the server
			}
			Globals.showAlert(ctx, "", "Your gift card order could not be sent. Please contact the salon.");
		}
	}
}
