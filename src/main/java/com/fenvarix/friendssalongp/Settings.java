/*
 * Shows three on/off preferences (email, reminder, geo) loaded from the "settings"
 * SharedPreferences and, on Save, posts the chosen options with the stored "reviewEmail" to
 * Globals.SAVE_SETTINGS. The flow runs onCreate, then setSavePreferencesValues, then the Save
 * click, then SaveSettingsAsync. The task's onPreExecute copies the radio state into fields on the
 * UI thread, doInBackground posts them, and onPostExecute writes them back to SharedPreferences
 * only when the server's JSON "status" is true. After that write it refreshes geofencing through
 * SpaHome.
 */
package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class Settings extends Activity{

	RadioGroup rd;
	/**
	 * The first three hold the stored values shown on open; the *_checkedornot flags hold the
	 * radio state captured at save time and are persisted only after the server confirms.
	 */
	boolean reminder,email,geo,reminder_checkedornot,email_checkedornot,geo_checkedornot;
	RadioButton emailYes,emailNo,reminderYes,reminderNo,geoOn ,geoOff, email_check,rem_check,geo_check;
	Button save;
	Context ctx;
	/**
	 * email_str is the address sent with the request; the three *_value strings are the "1"/"0"
	 * form values built from the radio buttons.
	 */
	String email_str,email_value,rem_value,geo_value;
	TextView mVersion;
	/**
	 * Stays empty when the package lookup fails, and then the version label is left as the layout
	 * set it.
	 */
	String version ="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings);
		ctx = Settings.this;

		//Getting App Version
		try {
		    version = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		}
		
		Header header = (Header) findViewById(R.id.header);
		header.setActivityAndTitle(this,"Settings");
		emailYes = (RadioButton) findViewById(R.id.emailYes);
		emailNo = (RadioButton) findViewById(R.id.emailNo);
		reminderYes = (RadioButton) findViewById(R.id.txtYes);
		reminderNo = (RadioButton) findViewById(R.id.txtNo);
		geoOn = (RadioButton) findViewById(R.id.geoOn);
		geoOff = (RadioButton) findViewById(R.id.geoOff);
		save = (Button) findViewById(R.id.settings_save);
		rd = (RadioGroup) findViewById(R.id.emailradio);
		mVersion = (TextView)findViewById(R.id.version_name);

		// Defaults apply when a key was never saved: email off, reminders on, geo on.
		email = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("email_value", false);
		reminder = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("rem_value", true);
		geo = getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("geo_value", true);

		// Must run after both the radio buttons are found and the three booleans are loaded, since
		// it reads both.
		setSavePreferencesValues();
		
		if(version.length() != 0)
		mVersion.setText("Version : "+version);
		
		save.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {

				// Read on every click rather than once in onCreate, so an email stored after this
				// screen opened is still picked up.
				email_str=Globals.loadPreferences(ctx, "reviewEmail");

				// A blank email blocks the save; the alert text depends on whether
				// Globals.IS_INTEGRATION_ENABLED is 1.
				if(email_str.trim().length() > 0){
					new SaveSettingsAsync().execute();
				}else{
					if(Globals.IS_INTEGRATION_ENABLED==1){
						Globals.showAlert(ctx, "Email","Please login using Check Appt button in the home page, to save your preferences");
					}else{
						Globals.showAlert(ctx, "Email","Please request an Appt and then save your preferences.");
					}
				}
			}
		});
	}

	/**
	 * Each pair is set both ways explicitly so that exactly one button of each pair is checked,
	 * for example geo false gives geoOn unchecked and geoOff checked.
	 */
	private void setSavePreferencesValues(){
		if(email){
			emailYes.setChecked(true);
			emailNo.setChecked(false);
		}else{
			emailYes.setChecked(false);
			emailNo.setChecked(true);
		}

		if(reminder){
			reminderYes.setChecked(true);
			reminderNo.setChecked(false);
		}else{
			reminderYes.setChecked(false);
			reminderNo.setChecked(true);
		}

		if(geo){
			geoOn.setChecked(true);
			geoOff.setChecked(false);
		}else{
			geoOn.setChecked(false);
			geoOff.setChecked(true);
		}
	}

	/**
	 * Only the Yes/On button of each pair is read, so any state where it is unchecked counts as
	 * off; for example reminderNo checked gives reminder_checkedornot false and rem_value "0".
	 */
	public void checkingRadioButtonsStatus(){

		if(emailYes.isChecked()){
			email_checkedornot = true;
			email_value = "1";
		}else{
			email_checkedornot = false;
			email_value = "0";
		}

		if(reminderYes.isChecked()){
			reminder_checkedornot = true;
			rem_value = "1";
		}else{
			reminder_checkedornot = false;
			rem_value = "0";
		}

		if(geoOn.isChecked()){
			geo_checkedornot = true;
			geo_value = "1";
		}else{
			geo_checkedornot = false;
			geo_value = "0";
		}
	}

	// Saving settings Through AsyncTask

	class SaveSettingsAsync extends AsyncTask<Void,Void,Void>{
		
		ProgressDialog pd;
		/**
		 * Stays null when the request throws, which onPostExecute treats as failure.
		 */
		String responseStr=null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the background code reads values
			// already copied out of the views.
			checkingRadioButtonsStatus();
			pd = new ProgressDialog(Settings.this);
			pd.setMessage("Saving your preferences..");
			pd.show();
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Create a new HttpClient and Post Header
			HttpClient httpclient = new DefaultHttpClient();
			HttpPost httppost = new HttpPost(Globals.SAVE_SETTINGS);

			try {
				// Add your data
				List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
				// The form carries the email plus email_option and text_option, each "1" or "0".
				nameValuePairs.add(new BasicNameValuePair("email",email_str));
				nameValuePairs.add(new BasicNameValuePair("email_option",email_value));
				nameValuePairs.add(new BasicNameValuePair("text_option",rem_value));
				httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

				// Execute HTTP Post Request
				HttpResponse response;

				response = httpclient.execute(httppost);
				// Any exception from building, sending or reading the request is caught below,
				// leaving responseStr null.
				responseStr = EntityUtils.toString(response.getEntity());
				Log.v("settingsdbg","---res:"+responseStr);
				Log.v("settingsdbg","---get uri----"+httppost.getURI());
			} catch (Exception e) {
				e.printStackTrace();

			}
			// Placed after the try so the connection manager is shut down on success and failure
			// alike.
			httpclient.getConnectionManager().shutdown();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// The progress dialog is dismissed before any alert is shown.
			pd.cancel();

			// No response when the request failed
			if(responseStr == null){
				Globals.showAlert(ctx, "Error", "Error occured. Please try again later");
				return;
			}
			
			try {
				JSONObject jobj = new JSONObject(responseStr);
				// Throws JSONException if "status" is missing, and then nothing is saved and the user is
				// told of the error. A false status also leaves the stored preferences unchanged, with
				// no message to the user.
				if(jobj.getBoolean("status")){
					SharedPreferences prefs = getSharedPreferences("settings",Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = prefs.edit();
					editor.putBoolean("email_value", email_checkedornot);
					editor.putBoolean("rem_value", reminder_checkedornot);
					editor.putBoolean("geo_value", geo_checkedornot);
					// commit writes synchronously, so the new values are stored before
					// SpaHome.setGeofenceSettings is called.
					editor.commit();
					// Uses the static SpaHome.ctx rather than this activity's context.
					SpaHome.setGeofenceSettings(SpaHome.ctx);
					Globals.showAlertAndGoBack(ctx, "Preferences", "Your preferences have been saved.");
				}
			} catch (JSONException e) {
				e.printStackTrace();
				Globals.showAlert(ctx, "Error", "Error occured. Please try again later");
			}
		}

	}

}
