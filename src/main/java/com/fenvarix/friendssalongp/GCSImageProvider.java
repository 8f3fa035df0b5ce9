/*
 * Serves one JPEG file from this app's private files directory through a content URI, so a camera
 * app handed CONTENT_URI can write the gift card photo there.
 */
package com.fenvarix.friendssalongp;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.fenvarix.friendssalongp.giftcards.GiftcardGive1;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets the camera app write the gift card photo (temp_photo.jpg) into this app's own files.
 */
public class GCSImageProvider extends ContentProvider {

	/**
	 * The only URI this provider hands out; openFile ignores the URI it is given, so any path
	 * under this authority reaches the same file.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.fenvarix.friendssalongp.images/" + GiftcardGive1.TEMP_PHOTO_FILE_NAME);

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		File file = new File(getContext().getFilesDir(), GiftcardGive1.TEMP_PHOTO_FILE_NAME);
		// The caller's mode string, such as "w" for a camera writing its photo, sets how the file
		// is opened.
		return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/jpeg";
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
