/*
 * Robolectric tests that drive the real screens end to end. They press buttons, answer
 * startActivityForResult requests through shadow activities, run the CropImage stub by hand and
 * feed in touches built from raw coordinates. Helpers chain these steps, so openEditor yields a
 * SecondActivity on a 200x100 gallery pick cropped to 100x100. State moves between screens through
 * SharedState statics, which the assertions read directly.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.cropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs Android classes on the JVM under Robolectric's shadows.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoFrameTest {
	/**
	 * A device's media provider answers the scan that Android makes of a camera's file:// output
	 * for apps that target below 30 with a Uri for that file; Robolectric has none.
	 */
	public static class MediaProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}
		public String getType(Uri uri) {
			return null;
		}
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
		/**
		 * Only call answers anything: it wraps whatever path it is given as a file Uri under
		 * EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle result = new Bundle();
			result.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return result;
		}
	}

	/** A gallery pick's answer: a width x height image file. */
	private static Intent picked(int width, int height) throws IOException {
		// A blank ARGB_8888 PNG in the cache folder. The gallery answer carries its file Uri,
		// which MainActivity opens through the content resolver.
		File file = File.createTempFile("pick", ".png",
				RuntimeEnvironment.getApplication().getCacheDir());
		FileOutputStream out = new FileOutputStream(file);
		Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
				.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return new Intent().setData(Uri.fromFile(file));
	}

	/** Answers the activity's camera or gallery request, then runs the crop that it asks for. */
	private static void pickAndCrop(Activity activity, Intent answer) {
		ShadowActivity shadow = shadowOf(activity);
		// receiveResult matches the pending request by its intent, so the activity gets back the
		// request code it used, 1 or 2.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				answer);
		Intent crop = shadow.getNextStartedActivityForResult().intent;
		// setup runs the stub's onCreate, which crops, sets its result and finishes at once. The
		// result can then be read on the next line and handed back as request 3.
		ShadowActivity cropper = shadowOf(
				Robolectric.buildActivity(CropImage.class, crop).setup().get());
		shadow.receiveResult(crop, cropper.getResultCode(), cropper.getResultIntent());
	}

	private static SecondActivity openEditor() throws IOException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.gallery).performClick();
		// 200x100 crops to a centred 100x100 square.
		pickAndCrop(main, picked(200, 100));
		// Builds the editor from the intent MainActivity started once the crop came back.
		Intent editor = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(SecondActivity.class, editor).setup().get();
	}

	private static Bitmap shown(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	/**
	 * xy holds x,y pairs, one per pointer, with ids 0, 1 and so on; an odd last value is dropped.
	 * Both times are 0 and both precisions are 1.
	 */
	private static MotionEvent touch(int action, float... xy) {
		int[] ids = new int[xy.length / 2];
		PointerCoords[] coords = new PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = i;
			coords[i] = new PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, ids.length, ids, coords, 0, 1, 1, 0, 0, 0, 0);
	}

	private static float[] values(ImageView view) {
		float[] values = new float[9];
		// The nine values of the 3x3 matrix, read with indexes such as Matrix.MSCALE_X.
		view.getImageMatrix().getValues(values);
		return values;
	}

	@Test
	public void startCropsThePickedPhotoSquareAndOpensTheEditorOnIt() throws IOException {
		SecondActivity editor = openEditor();
		assertEquals(100, SharedState.photoBitmap.getWidth());
		assertEquals(100, SharedState.photoBitmap.getHeight());
		assertSame(SharedState.photoBitmap, shown(editor.findViewById(R.id.photo)));
		// The border is expected to be built from a bitmap of the photo's width.
		assertEquals(100, shown(SecondActivity.photoBorder).getWidth());
		assertEquals(View.VISIBLE, SecondActivity.photoBorder.getVisibility());
		assertEquals(SharedState.frames[SharedState.frameIndex],
				shadowOf(editor.findViewById(R.id.frame).getBackground()).getCreatedFromResId());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void cameraCaptureIntoImageFileIsCropped() throws IOException {
		// The authority media is MediaStore's, so lookups for it reach this class.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.camera).performClick();
		// peek leaves the request queued for pickAndCrop to answer.
		Uri output = shadowOf(main).peekNextStartedActivityForResult().intent
				.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Plays the camera app: a 100x240 image lands at the output path.
		assertTrue(new File(picked(100, 240).getData().getPath())
				.renameTo(new File(output.getPath())));
		// No answer intent, as for a camera that writes to EXTRA_OUTPUT; request 2 never reads it.
		pickAndCrop(main, null);
		assertEquals(100, SharedState.photoBitmap.getHeight());
		assertEquals(SecondActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void editorWithoutPhotoFinishes() {
		// Cleared so the editor starts with no photo and is expected to finish itself.
		SharedState.photoBitmap = null;
		assertTrue(Robolectric.setupActivity(SecondActivity.class).isFinishing());
	}

	@Test
	public void cancelledPickOrUnreadableImageCropsNothing() throws IOException {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		main.findViewById(R.id.gallery).performClick();
		ShadowActivity shadow = shadowOf(main);
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		// A cancelled pick must leave no crop request behind.
		assertNull(shadow.getNextStartedActivityForResult());
		// An empty file with a .jpg name fails to decode, so the stub answers RESULT_CANCELED.
		File text = File.createTempFile("notimage", ".jpg",
				RuntimeEnvironment.getApplication().getCacheDir());
		ShadowActivity cropper = shadowOf(Robolectric.buildActivity(CropImage.class,
				new Intent().putExtra("image-path", text.getPath())).setup().get());
		assertEquals(Activity.RESULT_CANCELED, cropper.getResultCode());
	}

	@Test
	public void dragMovesAndPinchScalesPhotoAndBorderTogether() throws IOException {
		ImageView photo = openEditor().findViewById(R.id.photo);
		float[] before = values(photo);
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 50, 50));
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 70, 80));
		float[] dragged = values(photo);
		assertEquals(before[Matrix.MSCALE_X], dragged[Matrix.MSCALE_X], 0.001f);
		// Down at 50,50 and a move to 70,80 expect a shift of 20,30 with the scale unchanged.
		assertEquals(before[Matrix.MTRANS_X] + 20, dragged[Matrix.MTRANS_X], 0.001f);
		assertEquals(before[Matrix.MTRANS_Y] + 30, dragged[Matrix.MTRANS_Y], 0.001f);
		assertArrayEquals(dragged, values(SecondActivity.photoBorder), 0.001f);
		// A second finger goes down at index 1, 40 pixels to the right of the first.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN
				| 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 70, 80, 110, 80));
		// Both fingers are now 80 apart, twice the start, so the scale must double about the
		// midpoint 90,80.
		photo.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 50, 80, 130, 80));
		float[] pinched = values(photo);
		assertEquals(2 * before[Matrix.MSCALE_X], pinched[Matrix.MSCALE_X], 0.001f);
		assertArrayEquals(pinched, values(SecondActivity.photoBorder), 0.001f);
	}

	@Test
	public void changePhotoReplacesItAndRescalesTheBorderUnlessCancelled() throws IOException {
		SecondActivity editor = openEditor();
		editor.findViewById(R.id.changephoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		// 90x300 crops to 90x90, so the border must follow the new height.
		pickAndCrop(editor, picked(90, 300));
		assertEquals(90, SharedState.photoBitmap.getHeight());
		assertSame(SharedState.photoBitmap, shown(editor.findViewById(R.id.photo)));
		assertEquals(90, shown(SecondActivity.photoBorder).getHeight());
		Bitmap photo = SharedState.photoBitmap;
		editor.findViewById(R.id.changephoto).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.gallery).performClick();
		ShadowActivity shadow = shadowOf(editor);
		// Cancelling the second pick must keep the same photo object and the 90 pixel border.
		shadow.receiveResult(shadow.getNextStartedActivityForResult().intent,
				Activity.RESULT_CANCELED, null);
		assertSame(photo, shown(editor.findViewById(R.id.photo)));
		assertEquals(90, shown(SecondActivity.photoBorder).getHeight());
	}

	@Test
	public void frameGridShowsEveryFrameAndATapPutsItOnThePicture() throws IOException {
		SecondActivity editor = openEditor();
		editor.findViewById(R.id.changeframe).performClick();
		Dialog grid = ShadowDialog.getLatestDialog();
		GridView frames = grid.findViewById(R.id.gridview);
		assertEquals(SharedState.frames.length, frames.getAdapter().getCount());
		// Clicks the item view itself rather than the grid, so each cell must carry its own click
		// handler.
		frames.getAdapter().getView(2, null, frames).performClick();
		assertEquals(SharedState.frames[2],
				shadowOf(editor.findViewById(R.id.frame).getBackground()).getCreatedFromResId());
		assertFalse(grid.isShowing());
	}

	@Test
	public void savedTextIsTrimmedInThePickedFontSizeAndColourAndCanBeDragged()
			throws IOException {
		SecondActivity editor = openEditor();
		editor.findViewById(R.id.addtext).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.yourtext)).setText("  Hello  ");
		dialog.findViewById(R.id.textfont).performClick();
		ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.fontslist);
		TextView font = (TextView) fonts.getAdapter().getView(1, null, fonts);
		// Picks item 1 of the font list, whose typeface the saved text must share.
		fonts.performItemClick(null, 1, 1);
		dialog.findViewById(R.id.textsize).performClick();
		ListView sizes = ShadowDialog.getLatestDialog().findViewById(R.id.fontslist);
		// Size entry 4 is expected to give a 30 pixel text size.
		sizes.performItemClick(null, 4, 4);
		dialog.findViewById(R.id.textcolor).performClick();
		// Reaches into the ColorPickerDialog layout by child order: 1 is red, 3 is blue and 4 is
		// OK.
		ViewGroup picker = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog()
				.findViewById(android.R.id.content)).getChildAt(0);
		((SeekBar) picker.getChildAt(1)).setProgress(0);
		((SeekBar) picker.getChildAt(3)).setProgress(255);
		picker.getChildAt(4).performClick();
		dialog.findViewById(R.id.textsave).performClick();
		TextView text = (TextView) ((RelativeLayout) editor.findViewById(R.id.textrellayout))
				.getChildAt(0);
		assertEquals("Hello", text.getText().toString());
		assertSame(font.getTypeface(), text.getTypeface());
		assertEquals(30f, text.getTextSize(), 0.01f);
		assertEquals(Color.BLUE, text.getCurrentTextColor());
		assertFalse(dialog.isShowing());
		text.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 250, 250));
		text.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 300, 280));
		// Both expected margins are 50 less than the move's point, 300,280.
		assertEquals(250, ((RelativeLayout.LayoutParams) text.getLayoutParams()).leftMargin);
		assertEquals(230, ((RelativeLayout.LayoutParams) text.getLayoutParams()).topMargin);
	}

	@Test
	public void fontFileThatFailsToLoadIsLeftOutOfThePicker() throws IOException {
		File broken = new File("/system/fonts/broken.ttf");
		// A dangling link in the host's /system/fonts. That folder must exist and be writable
		// where the test runs, or this throws.
		Files.createSymbolicLink(broken.toPath(), new File("/nonexistent.ttf").toPath());
		try {
			SecondActivity editor = openEditor();
			editor.findViewById(R.id.addtext).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.textfont).performClick();
			ListView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.fontslist);
			// Every other file in the folder must load, with the broken one alone left out.
			assertEquals(new File("/system/fonts").list().length - 1, fonts.getCount());
			for (int i = 0; i < fonts.getCount(); i++) {
				TextView font = (TextView) fonts.getAdapter().getView(i, null, fonts);
				assertNotEquals(broken.getName(), font.getText().toString());
			}
		} finally {
			// Removed in finally, so a failed assertion does not leave the link for later runs.
			broken.delete();
		}
	}

	@Test
	public void saveShowsTheCaptureAndWritesItAsAJpeg() throws IOException {
		SecondActivity editor = openEditor();
		editor.findViewById(R.id.save).performClick();
		Intent next = shadowOf(editor).getNextStartedActivity();
		ThirdActivity third = Robolectric.buildActivity(ThirdActivity.class, next).setup().get();
		Bitmap capture = SharedState.framedBitmap;
		assertSame(capture, shown(third.findViewById(R.id.framed)));
		File[] saved = Environment
				.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
		// Expects the Pictures folder to hold this one save only.
		assertEquals(1, saved.length);
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Reads the size and type from the file without decoding pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(saved[0].getPath(), options);
		assertEquals("image/jpeg", options.outMimeType);
		assertEquals(capture.getWidth(), options.outWidth);
		assertEquals(capture.getHeight(), options.outHeight);
	}
}
