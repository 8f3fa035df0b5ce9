/*
 * Shows a preview of the gift card picture, choosing by the static whichImage between a photo
 * bitmap and a stock picture from the server.
 */
package com.fenvarix.friendssalongp.giftcards;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.constants.Globals;
import com.fenvarix.friendssalongp.header.Header;
import com.squareup.picasso.Picasso;

/**
 * Shows the gift card's picture: whichImage 0 the chosen stock picture, 1 the photo in bmp.
 */
public class GiftcardPreview extends Activity {

	/**
	 * A value of 1 shows bmp; any other value loads GiftcardGive1.selectedImageName from the gift
	 * card image URL.
	 */
	public static int whichImage;
	/**
	 * Must hold the photo before the screen starts whenever whichImage is 1.
	 */
	public static Bitmap bmp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.giftcard_preview);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Gift card preview");
		ImageView picture = (ImageView) findViewById(R.id.preview_picture);
		if (whichImage == 1) {
			picture.setImageBitmap(bmp);
		} else {
			Picasso.with(this).load(Globals.URL_GIFTCARD_IMAGES + GiftcardGive1.selectedImageName)
					.placeholder(R.drawable.loading_icon).into(picture);
		}
	}
}
