package com.fenvarix.friendssalongp.modules;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.fenvarix.friendssalongp.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a special's title and content, and its picture from the "image" URL.
 */
public class SpecialsImage extends SpecialsDesc {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Sets the shared layout and both texts, which the image lookup below depends on.
		super.onCreate(savedInstanceState);
		ImageView image = (ImageView) findViewById(R.id.image);
		image.setVisibility(View.VISIBLE);
		// The loading icon shows until Picasso has fetched the "image" URL.
		Picasso.with(this).load(getIntent().getStringExtra("image")).placeholder(R.drawable.loading_icon).into(image);
	}
}
