/*
 * Fills the specials layout from the launching intent: the header gets this activity and the fixed
 * title Specials, and the two extras go into their views. SpecialsImage runs this first, then adds
 * its picture.
 */
package com.fenvarix.friendssalongp.modules;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.header.Header;

/**
 * Shows a special's "title" and "content" extras.
 */
public class SpecialsDesc extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come first, since every findViewById below searches this layout.
		setContentView(R.layout.specials);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Specials");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
		((TextView) findViewById(R.id.content)).setText(getIntent().getStringExtra("content"));
	}
}
