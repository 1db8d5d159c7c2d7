/*
 * Takes the first photo either from the camera, which writes straight into imageFile, or from the
 * gallery, whose answer is copied into imageFile. Both then go to the crop screen with a 1:1
 * aspect on that same path. The cropped file is decoded into SharedState.photoBitmap before
 * SecondActivity starts. All three steps meet in onActivityResult and are told apart by request
 * code.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;

import com.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Launcher. The user takes or picks the first photo; once it is cropped square it goes to
 * SharedState.photoBitmap and SecondActivity opens on it.
 */
public class MainActivity extends Activity {
	/**
	 * One path shared by the camera output, the gallery copy and the crop's input and output; each
	 * new photo overwrites it.
	 */
	public static File imageFile;
	public static int screenWidth;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photodialog);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
		// External storage is used only when it is mounted, else the app's private files folder.
		if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
			imageFile = new File(Environment.getExternalStorageDirectory(), "temp_photo.jpg");
		} else {
			imageFile = new File(getFilesDir(), "temp_photo.jpg");
		}
		findViewById(R.id.camera).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(imageFile));
				try {
					startActivityForResult(intent, 2);
				} catch (ActivityNotFoundException e) {
				}
			}
		});
		findViewById(R.id.gallery).setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, 1);
			}
		});
	}
	// request codes: 1 gallery pick, 2 camera capture, 3 crop
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled step ends the chain here, so no crop is started.
		if (resultCode != RESULT_OK) {
			return;
		}
		try {
			if (requestCode == 1) {
				// Request 2 skips this copy because the camera already wrote imageFile.
				InputStream inputStream = getContentResolver().openInputStream(data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(imageFile);
				SharedState.copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
			}
			if (requestCode == 3) {
				SharedState.photoBitmap = BitmapFactory.decodeFile(imageFile.getAbsolutePath());
				startActivity(new Intent(this, SecondActivity.class));
			} else {
				// Reached for requests 1 and 2; a 200x100 pick comes back cropped to 100x100.
				Intent intent = new Intent(this, CropImage.class);
				intent.putExtra("image-path", imageFile.getPath());
				intent.putExtra("scale", true);
				intent.putExtra("aspectX", 1);
				intent.putExtra("aspectY", 1);
				startActivityForResult(intent, 3);
			}
		} catch (Exception e) {
		}
	}
}
