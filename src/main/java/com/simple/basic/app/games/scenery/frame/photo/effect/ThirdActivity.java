/*
 * Shows SharedState.framedBitmap and writes it to the public Pictures folder each time the screen
 * is created, then toasts the path or a failure.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shows the capture that SecondActivity left in SharedState.framedBitmap and saves it as a new
 * JPEG in the Pictures folder.
 */
public class ThirdActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_third);
		((ImageView) findViewById(R.id.framed)).setImageBitmap(SharedState.framedBitmap);
		try {
			File folder = Environment
					.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			folder.mkdirs();
			// The random part of the name makes every save a new file, so earlier saves are kept.
			File file = File.createTempFile("frame_", ".jpg", folder);
			FileOutputStream out = new FileOutputStream(file);
			// JPEG at quality 90. Any exception on the way, a null capture included, gives the
			// failure toast.
			SharedState.framedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			Toast.makeText(this, "Saved to " + file.getPath(), Toast.LENGTH_LONG).show();
		} catch (Exception e) {
			Toast.makeText(this, "Could not save the picture", Toast.LENGTH_LONG).show();
		}
	}
}
