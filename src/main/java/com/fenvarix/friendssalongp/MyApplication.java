/*
 * Provides app-wide helpers for showing specials and for beacon-triggered lookups.
 * showNotification posts a system notification that opens either an image screen or a text screen.
 * setMonitor starts a Bluetooth LE scan whose callback parses iBeacon data and runs GetBeaconInfo
 * once per beacon. GetBeaconInfo queries the server and, on a true status, shows the result
 * through showAlert on the home screen. The static seenBeacons set limits each beacon to one
 * lookup for the life of the process.
 */
package com.fenvarix.friendssalongp;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.support.multidex.MultiDexApplication;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.modules.SpecialsDesc;
import com.fenvarix.friendssalongp.modules.SpecialsImage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MyApplication extends MultiDexApplication{

	@Override
	public void onCreate() {
		super.onCreate();
	}

	/**
	 * Picks SpecialsImage when image is non-empty and SpecialsDesc otherwise; image must not be
	 * null because its length is read. Request code 0 with FLAG_UPDATE_CURRENT reuses one pending
	 * intent and replaces its extras. Notification id 1 means each call replaces the previous
	 * notification instead of adding another.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void showNotification(String title, String message, String image){

		Intent intent =new Intent(this, SpecialsDesc.class);
		if(image.length()>0){
			intent =new Intent(this, SpecialsImage.class);
			intent.putExtra("image", image);
		}

		intent.putExtra("title", title);
		intent.putExtra("content", message);
		// SINGLE_TOP keeps a tap from stacking a second copy when the target screen is already on
		// top.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		PendingIntent pendingIntent = PendingIntent.getActivities(this, 0 , new Intent[] {intent}, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification noti = new Notification.Builder(this)
		.setSmallIcon(R.drawable.icon)
		.setContentTitle(title)
		.setContentText(message)
		.setAutoCancel(true)
		.setContentIntent(pendingIntent).build();

		// Adds the default sound to whatever defaults the builder already set, rather than
		// overwriting them.
		noti.defaults |= Notification.DEFAULT_SOUND;

		NotificationManager notificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		notificationManager.notify(1, noti);
	}


	/**
	 * Holds the most recently shown beacon alert; each showAlert call replaces it.
	 */
	AlertDialog alertDialog;

	/**
	 * Shows an alert on the home screen (SpaHome.ctx) with a custom layout holding an optional image
	 * and the message text. image must not be null.
	 */
	public void showAlert(String title,String message,String image){

		AlertDialog.Builder alertbBuilder = new  AlertDialog.Builder(SpaHome.ctx);
		// SpaHome.ctx must be an Activity, since the cast is needed to reach its layout inflater.
		View customView = ((Activity)SpaHome.ctx).getLayoutInflater().inflate(R.layout.beacon_alert, null);
		alertbBuilder.setView(customView);
		ImageView imageView =(ImageView)customView.findViewById(R.id.image);
		// With an empty image the ImageView keeps what the layout gives it; otherwise Picasso
		// loads the URL into it asynchronously.
		if(image.length()>0){
			Picasso.with(getApplicationContext()).load(image).into(imageView);
		}
		EditText editText =(EditText)customView.findViewById(R.id.text);
		editText.setText(message);
		alertDialog = alertbBuilder.create();
		// A transparent background shows only the custom layout, without the default dialog frame.
		alertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
				Color.TRANSPARENT));
		alertDialog.show();
	}

	private String getStringFromDate(){
		return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
	}

	/** Beacons already looked up, as "major:minor", so that each is looked up once. */
	static final Set<String> seenBeacons = new HashSet<String>();

	/**
	 * Scans for iBeacon advertisements and looks each beacon seen up on the server. Does nothing
	 * without a Bluetooth LE scanner (no adapter, or Bluetooth off).
	 */
	public static void setMonitor(final Context ctx){
		BluetoothAdapter adapter = ((BluetoothManager) ctx.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
		BluetoothLeScanner scanner = adapter == null ? null : adapter.getBluetoothLeScanner();
		if(scanner == null){
			return;
		}
		final MyApplication app = (MyApplication) ctx.getApplicationContext();
		scanner.startScan(new ScanCallback() {
			@Override
			public void onScanResult(int callbackType, ScanResult result) {
				// iBeacon: Apple's company id 0x004C, then 0x02 0x15, a 16-byte UUID, the major and
				// the minor (two bytes each, big-endian) and the transmit power.
				byte[] data = result.getScanRecord() == null ? null : result.getScanRecord().getManufacturerSpecificData(0x004C);
				// The returned manufacturer data excludes the two company-id bytes. That puts the
				// 0x02 0x15 prefix at data[0] and data[1], and 23 bytes are needed to reach the
				// transmit-power byte at index 22. Beacons of any UUID pass, since the UUID is
				// never compared.
				if(data == null || data.length < 23 || data[0] != 0x02 || data[1] != 0x15){
					return;
				}
				// Masking with 0xff stops sign extension. data[18]=0x01 and data[19]=0x80 give (1
				// << 8) | 128 = 384, whereas the unmasked 0x80 would become -128 and the OR would
				// give -128.
				String major = String.valueOf((data[18] & 0xff) << 8 | (data[19] & 0xff));
				String minor = String.valueOf((data[20] & 0xff) << 8 | (data[21] & 0xff));
				// Set.add returns false for a key already present, so repeated advertisements from
				// one beacon start only one lookup.
				if(seenBeacons.add(major + ":" + minor)){
					// GetBeaconInfo is an inner class, so it is created through the application
					// instance whose showAlert it later calls.
					app.new GetBeaconInfo(major, minor).execute();
				}
			}
		});
	}

	class GetBeaconInfo extends AsyncTask<Void, String, String>{
		String majorStr, minorStr;
		public GetBeaconInfo(String major, String minor){
			majorStr = major;
			minorStr = minor;
		}

		@Override
		protected String doInBackground(Void... params) {
			// Runs off the main thread; the raw server reply goes to onPostExecute.
			String result = ServerMethod.getBeaconInfo(Globals.GET_BEACON_INFO, majorStr, minorStr);
			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			try {
				JSONObject jObj = new JSONObject(result);
				boolean status = jObj.getBoolean("status");
				// A false status shows nothing. A true status with any of the three keys missing
				// throws, and the exception is only logged.
				if(status){
					showAlert(jObj.getString("beacon_name") , jObj.getString("special_title"),jObj.getString("special_image"));
				}


			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
