package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The appointment request for the stylist in the "stylist_name" extra. A request the server takes
 * stores the name and email as "reviewName" and "reviewEmail" (Settings and gift cards read them).
 */
public class Reservation extends Activity {

	Context ctx;
	String stylist;
	EditText name, email, phone, date, message;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation);
		ctx = this;
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Request Appt");
		// The stylist name is read once here and is sent as the "stylist" field of the request.
		stylist = getIntent().getStringExtra("stylist_name");
		((TextView) findViewById(R.id.stylist)).setText("Stylist: " + stylist);
		name = (EditText) findViewById(R.id.res_name);
		email = (EditText) findViewById(R.id.res_email);
		phone = (EditText) findViewById(R.id.res_phone);
		date = (EditText) findViewById(R.id.res_date);
		message = (EditText) findViewById(R.id.res_message);
	}

	/** The Submit button: a name and a valid email are needed before the request is sent. */
	public void onClick(View v) {
		// The name is trimmed, so a name of only spaces is rejected. The email is checked as
		// typed, so spaces around it fail the pattern.
		if (name.getText().toString().trim().length() == 0) {
			Globals.showAlert(ctx, "Name", "Please enter your name.");
		} else if (!Globals.emailValidate(email.getText().toString())) {
			Globals.showAlert(ctx, "Email", "Please enter valid email address.");
		} else {
			new SendRequest().execute();
		}
	}

	/**
	 * The form field is filled when the task is built in onClick, on the UI thread, so edits made
	 * after Submit do not change what is sent.
	 */
	class SendRequest extends AsyncTask<Void, Void, String> {

		ProgressDialog pd;
		/** The form, read on the UI thread: name, value pairs. */
		String[] form = {"name", name.getText().toString().trim(), "email", email.getText().toString(),
				"phone", phone.getText().toString(), "date", date.getText().toString(),
				"message", message.getText().toString(), "stylist", stylist};

		protected void onPreExecute() {
			pd = new ProgressDialog(ctx);
			pd.setMessage("Sending..");
			pd.show();
		}

		protected String doInBackground(Void... params) {
			return ServerMethod.post(Globals.RESERVATION, form);
		}

		protected void onPostExecute(String result) {
			pd.dismiss();
			try {
				// A reply that is not JSON (including the "" of a failed request), or that has no
				// boolean "status", throws JSONException and falls through to the error alert.
				if (new JSONObject(result).getBoolean("status")) {
					getSharedPreferences(Globals.PREFERENCES, MODE_PRIVATE).edit()
							.putString("reviewName", form[1]).putString("reviewEmail", form[3]).commit();
					Globals.showAlertAndGoBack(ctx, "Thank you", "Your appointment request has been sent.");
					return;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			Globals.showAlert(ctx, "Error", "Error occured. Please try again later");
		}
	}
}
