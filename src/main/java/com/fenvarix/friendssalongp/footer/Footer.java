package com.fenvarix.friendssalongp.footer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.fenvarix.friendssalongp.SpaHome;

/**
 * The bar at the bottom of a screen: a Home button that brings the home screen back to the front.
 */
public class Footer extends LinearLayout {

	Button home;

	public Footer(Context context, AttributeSet attrs) {
		super(context, attrs);
		home = new Button(context);
		home.setText("Home");
		addView(home);
	}

	/**
	 * Until this is called, Home does nothing.
	 */
	public void setActivity(final Activity activity) {
		home.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// REORDER_TO_FRONT brings the existing home screen forward instead of starting a
				// new one; the screens that were above it stay on the stack.
				activity.startActivity(new Intent(activity, SpaHome.class).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
			}
		});
	}
}
