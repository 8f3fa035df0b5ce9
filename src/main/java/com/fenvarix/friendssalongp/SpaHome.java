package com.fenvarix.friendssalongp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.fenvarix.friendssalongp.giftcards.GiftcardGive1;

/**
 * The home screen, with a way into each of the app's screens.
 */
public class SpaHome extends Activity {

	/** The home screen, kept for code that has no activity of its own at hand. */
	public static Context ctx;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.spa_home);
		// dyService starts activities from this field, so it works only after a home screen has
		// been created, and it uses the latest one.
		ctx = this;
		setGeofenceSettings(this);
	}

	/** Starts the beacon monitor when the saved "geo_value" setting is on (it is by default). */
	public static void setGeofenceSettings(Context ctx) {
		// This reads the "settings" file, not Globals.PREFERENCES, so the two sets of values are
		// stored apart.
		if (ctx.getSharedPreferences("settings", Context.MODE_PRIVATE).getBoolean("geo_value", true)) {
			MyApplication.setMonitor(ctx);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_messages:
			startActivity(new Intent(this, Messages.class));
			break;
		case R.id.home_map:
			startActivity(new Intent(this, MapHome.class));
			break;
		case R.id.home_settings:
			startActivity(new Intent(this, Settings.class));
			break;
		case R.id.home_hours:
			startActivity(new Intent(this, Hours.class));
			break;
		case R.id.home_giftcards:
			startActivity(new Intent(this, GiftcardGive1.class));
			break;
		}
	}

	/** Opens the staff list under title, loaded from url. */
	public static void dyService(String title, String url) {
		// Staff2List reads these statics in onCreate, so they must be set before the start; the
		// next call overwrites them.
		Staff2List.title = title;
		Staff2List.url = url;
		ctx.startActivity(new Intent(ctx, Staff2List.class));
	}

	/** Opens url in the app's web page screen under title. */
	public static void loadUrlInWebView(Context ctx, String title, String url) {
		// Same hand-off as dyService: WebPage reads title and url only when it is created.
		WebPage.title = title;
		WebPage.url = url;
		ctx.startActivity(new Intent(ctx, WebPage.class));
	}
}
