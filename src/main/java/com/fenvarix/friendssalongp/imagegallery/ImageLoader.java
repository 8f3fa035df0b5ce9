package com.fenvarix.friendssalongp.imagegallery;

import android.content.Context;

/**
 * Gallery picture loader; the gift card screen only makes one before Picasso loads its picture.
 */
public class ImageLoader {

	/**
	 * Keeps nothing from the context, so each new loader starts empty.
	 */
	public ImageLoader(Context context) {
	}
}
