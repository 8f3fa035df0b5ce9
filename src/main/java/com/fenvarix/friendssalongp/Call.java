/*
 * Places a phone call straight to the salon's number by starting an ACTION_CALL intent with a tel:
 * URI.
 */
package com.fenvarix.friendssalongp;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.fenvarix.friendssalongp.constants.Globals;

/**
 * Dials the salon.
 */
public class Call {

	public void call(Context ctx) {
		ctx.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + Globals.SALON_PHONE)));
	}
}
