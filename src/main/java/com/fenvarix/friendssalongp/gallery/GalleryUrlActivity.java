/*
 * Builds one row for each picture URL in the static items list. Each row loads its picture with
 * Picasso and shows the picture's name and description beside it.
 */
package com.fenvarix.friendssalongp.gallery;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.header.Header;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Shows the pictures at the URLs in items, each with its name and description beside it.
 */
public class GalleryUrlActivity extends Activity {

	/**
	 * These lists must be filled before this screen starts; itemNames and itemdesc are read at the
	 * same index as items, so each needs at least as many entries.
	 */
	public static ArrayList<String> items, itemNames, itemdesc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "My Works");
		LinearLayout gallery = (LinearLayout) findViewById(R.id.gallery);
		for (int i = 0; i < items.size(); i++) {
			LinearLayout row = new LinearLayout(this);
			ImageView image = new ImageView(this);
			// Each picture gets a fixed 300 by 300 pixel box.
			row.addView(image, 300, 300);
			Picasso.with(this).load(items.get(i)).placeholder(R.drawable.loading_icon).into(image);
			TextView text = new TextView(this);
			text.setText(itemNames.get(i) + "\n" + itemdesc.get(i));
			row.addView(text);
			gallery.addView(row);
		}
	}
}
