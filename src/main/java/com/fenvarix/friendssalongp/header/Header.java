/*
 * Builds a top bar in code, with a Back button and a white title on a purple background. A screen
 * must call setActivityAndTitle to set the title and to make Back close that screen.
 */
package com.fenvarix.friendssalongp.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The bar at the top of the screens: a back button that closes the screen, and its title.
 */
public class Header extends LinearLayout {

	Button back;
	TextView title;

	public Header(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER_VERTICAL);
		setBackgroundColor(Color.rgb(0x5e, 0x2a, 0x6b));
		back = new Button(context);
		back.setText("Back");
		addView(back);
		title = new TextView(context);
		title.setTextColor(Color.WHITE);
		// The size is 20 scaled pixels, the default unit of setTextSize; the 24-pixel left padding
		// keeps the title apart from the button.
		title.setTextSize(20);
		title.setPadding(24, 0, 0, 0);
		addView(title);
	}

	public void setActivityAndTitle(final Activity activity, String text) {
		title.setText(text);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				activity.finish();
			}
		});
	}
}
