package com.fenvarix.friendssalongp.constants;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Patterns;

import com.fenvarix.friendssalongp.Reservation;
import com.fenvarix.friendssalongp.SpaHome;

/**
 * App-wide values: the salon server's URLs, switches shared between screens, and small helpers for
 * alerts and stored preferences.
 */
public class Globals {

	/** The salon server. It points at this machine, where stubs/salon_server.py stands in for it. */
	public static final String BASE_URL = "http://127.0.0.1:8765/";

	/**
	 * BASE_URL ends in "/", so each name joins it as a path, e.g. "hours". URL_GIFTCARD_IMAGES
	 * also ends in "/", so that an image name can be appended.
	 */
	public static final String HOURS = BASE_URL + "hours";
	public static final String URL_NOTIFICATIONS = BASE_URL + "notifications";
	public static final String SALON_NEWSLETTER = BASE_URL + "newsletter";
	public static final String SAVE_SETTINGS = BASE_URL + "save_settings";
	public static final String GET_BEACON_INFO = BASE_URL + "beacon_info";
	public static final String URL_GIFTCARD_DROPDOWN = BASE_URL + "giftcard_dropdown";
	public static final String URL_GIFTCARD_IMAGES = BASE_URL + "giftcard_images/";
	public static final String URL_GIFTCARD_ORDER = BASE_URL + "giftcard_order";
	public static final String staff2 = BASE_URL + "staff";
	public static final String RESERVATION = BASE_URL + "reservation";

	public static final String SALON_NAME = "Riverside Salon";
	/**
	 * Call puts this after "tel:" as it stands.
	 */
	public static final String SALON_PHONE = "5550142";
	/** 0: no login integration, so appointments are requested rather than booked after a login. */
	public static final int IS_INTEGRATION_ENABLED = 0;

	/**
	 * These are 0 or false until other code assigns them; PAYMENT_METHOD picks the gateway in
	 * GiftcardGive2.
	 */
	public static int LOGIN_TYPE;
	public static int LOGIN_SCREEN_TYPE;
	public static int PAYMENT_METHOD;
	public static boolean addDayToCal;

	/** The preferences file that loadPreferences reads. */
	public static final String PREFERENCES = "salon";

	public static boolean emailValidate(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static void showAlert(Context ctx, String title, String message) {
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message)
				.setPositiveButton("OK", null).show();
	}

	/** Like showAlert, but its OK closes the screen that shows it. */
	public static void showAlertAndGoBack(final Context ctx, String title, String message) {
		// The dialog cannot be cancelled, so its OK, which closes the screen, is the only way out.
		new AlertDialog.Builder(ctx).setTitle(title).setMessage(message).setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						((Activity) ctx).finish();
					}
				}).show();
	}

	/** The stored value of key, or "" when nothing is stored. */
	public static String loadPreferences(Context ctx, String key) {
		// Reservation writes "reviewName" and "reviewEmail" to this same file.
		return ctx.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, "");
	}

	/**
	 * Opens the appointment request for the stylist named in a "staff@<name>" tag. The other
	 * arguments are not used here.
	 */
	public static void appts(Activity listActivity, Activity activity, Context ctx, boolean fromSpecial, String tag, String service, String date) {
		Intent reservation = new Intent(ctx, Reservation.class);
		// Only a leading "staff@" is removed, e.g. "staff@X" gives "X"; a tag without it is passed
		// on whole.
		reservation.putExtra("stylist_name", tag.replaceFirst("^staff@", ""));
		ctx.startActivity(reservation);
	}

	public static void loadUrlInWebView(Context ctx, String title, String url) {
		SpaHome.loadUrlInWebView(ctx, title, url);
	}
}
