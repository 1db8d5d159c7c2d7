/*
 * Stand-in for the com.cropimage crop library, which cannot be had here. It has no crop screen:
 * it cuts the largest centred region of the asked aspect (aspectX:aspectY) out of the image at
 * image-path, writes it back there and returns image-path with RESULT_OK, or RESULT_CANCELED when
 * the image can't be read or written.
 */
package com.cropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.FileOutputStream;

public class CropImage extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED);
		String path = getIntent().getStringExtra("image-path");
		Bitmap image = path == null ? null : BitmapFactory.decodeFile(path);
		if (image != null) {
			int width = image.getWidth();
			int height = image.getHeight();
			int aspectX = getIntent().getIntExtra("aspectX", width);
			int aspectY = getIntent().getIntExtra("aspectY", height);
			if ((long) width * aspectY > (long) height * aspectX) {
				width = height * aspectX / aspectY;
			} else {
				height = width * aspectY / aspectX;
			}
			Bitmap cropped = Bitmap.createBitmap(image, (image.getWidth() - width) / 2,
					(image.getHeight() - height) / 2, width, height);
			try {
				FileOutputStream out = new FileOutputStream(path);
				cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
				out.close();
				setResult(RESULT_OK, new Intent().putExtra("image-path", path));
			} catch (Exception e) {
			}
		}
		finish();
	}
}
