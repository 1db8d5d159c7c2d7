/*
 * Static fields carry the photo, the chosen frame and the final capture from screen to screen,
 * alongside a stream copy helper.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.graphics.Bitmap;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * State handed between the screens: the photo being edited, the chosen frame and the capture that
 * ThirdActivity saves.
 */
public class SharedState {
	public static Bitmap photoBitmap;
	public static Bitmap framedBitmap;
	public static int[] frames = { R.drawable.frame1, R.drawable.frame2, R.drawable.frame3,
			R.drawable.frame4 };
	public static int frameIndex = 0;
	/**
	 * Copies in 8 KB chunks until end of stream; neither stream is closed, so the caller closes
	 * both.
	 */
	public static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[8192];
		int count;
		while ((count = input.read(buffer)) != -1) {
			output.write(buffer, 0, count);
		}
	}
}
