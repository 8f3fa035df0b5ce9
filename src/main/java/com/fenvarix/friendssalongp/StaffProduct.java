package com.fenvarix.friendssalongp;

import android.os.Bundle;
import android.widget.TextView;

import com.fenvarix.friendssalongp.header.Header;
import com.fenvarix.friendssalongp.modules.SpecialsImage;

/**
 * Shows a stylist's product: its picture from the "image" extra and its "prod_name".
 */
public class StaffProduct extends SpecialsImage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// This class sets no layout, so the header and title looked up below must come from the
		// layout set in super.onCreate.
		super.onCreate(savedInstanceState);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Product");
		((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("prod_name"));
	}
}
