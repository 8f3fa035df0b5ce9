/*
 * Lists the stock gift card pictures named in GiftcardGive1.imagesList and loads each one from the
 * server's gift card image URL. Tapping a picture records it as the chosen one and closes the
 * screen.
 */
package com.fenvarix.friendssalongp.giftcards;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;
import com.squareup.picasso.Picasso;

/**
 * The stock gift card pictures (GiftcardGive1.imagesList); a tap chooses one and closes the list.
 */
public class GiftcardImageList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_image_list);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Choose picture");
		ListView list = (ListView) findViewById(R.id.giftcard_images);
		// Resource id 0 is never inflated, because getView builds the views itself.
		list.setAdapter(new ArrayAdapter<String>(this, 0, GiftcardGive1.imagesList) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// A recycled row is reused, and loading into it with Picasso replaces whatever
				// picture it showed before.
				ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
				image.setAdjustViewBounds(true);
				Picasso.with(getContext()).load(Globals.URL_GIFTCARD_IMAGES + getItem(position))
						.placeholder(R.drawable.loading_icon).into(image);
				return image;
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GiftcardGive1.selectedImageName = GiftcardGive1.imagesList.get(position);
				// Clearing the user photo's name leaves the tapped stock picture as the only
				// choice in effect.
				GiftcardGive1.userselectedImageName = "";
				finish();
			}
		});
	}
}
