/*
 * Centre-crops the picture at the "image-path" extra to the aspect ratio in "aspectX" and
 * "aspectY", which is 1:1 by default. When the user saves, the cropped picture overwrites that
 * same file as a JPEG.
 */
package com.fenvarix.friendssalongp.imagecrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.fenvarix.friendssalongp.R;
import com.fenvarix.friendssalongp.header.Header;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shows the picture at the "image-path" extra; Crop cuts its middle to aspectX:aspectY, writes it
 * back to that file and returns "image-path" with RESULT_OK.
 */
public class CropImage extends Activity {

	String path;
	Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		((Header) findViewById(R.id.header)).setActivityAndTitle(this, "Crop picture");
		path = getIntent().getStringExtra("image-path");
		picture = BitmapFactory.decodeFile(path);
		((ImageView) findViewById(R.id.crop_picture)).setImageBitmap(picture);
		findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				save();
			}
		});
	}

	void save() {
		int ax = getIntent().getIntExtra("aspectX", 1), ay = getIntent().getIntExtra("aspectY", 1);
		int w = picture.getWidth(), h = picture.getHeight();
		int cw = w, ch = h;
		// The longer side is trimmed. A 4000 by 3000 picture at 1:1 gives cw = 3000 and a left
		// offset of 500. At 3:2, a 1000 by 1000 picture keeps its full width, with ch = 666 and a
		// top offset of 167.
		if (w * ay > h * ax) {
			cw = h * ax / ay;
		} else {
			ch = w * ay / ax;
		}
		Bitmap cropped = Bitmap.createBitmap(picture, (w - cw) / 2, (h - ch) / 2, cw, ch);
		try {
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			// RESULT_OK is set only after the write succeeds; a failed save still finishes, so the
			// caller gets the default cancelled result.
			setResult(RESULT_OK, new Intent().putExtra("image-path", path));
		} catch (IOException e) {
			Log.e("CropImage", "cannot save the picture", e);
		}
		finish();
	}
}
