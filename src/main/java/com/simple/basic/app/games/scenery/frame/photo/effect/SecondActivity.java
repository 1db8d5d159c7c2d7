/*
 * Builds a framed-photo editor: the photo from SharedState.photoBitmap sits under a border
 * overlay, in front of a selectable frame background, with a draggable text label whose text,
 * font, size and color are set through dialogs. Touches on the photo go to PhotoTouchListener.
 * Changing the photo chains activity results: a gallery pick is copied into
 * MainActivity.imageFile, a camera capture is written there directly, and both then launch
 * CropImage, whose output is decoded back into SharedState.photoBitmap. Saving grabs totalFrame's
 * drawing cache into SharedState.framedBitmap and starts ThirdActivity, so screens share state
 * through static fields in SharedState, MainActivity and this class.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cropimage.CropImage;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SecondActivity extends Activity {
	private ImageView frame;
	/**
	 * Public and static, so it refers to the border view found by the most recent onCreate.
	 */
	public static ImageView photoBorder;
	private FrameLayout totalFrame;
	private ImageView photo;
	private ImageView changePhotoView;
	private ImageView changeFrameView;
	private ImageView addTextView;
	private ImageView saveView;
	private AdView adView;
	private Dialog photoDialog, frameDialog;
	private Dialog textDialog, fontDialog, textSizeDialog;
	private String[] fontNames, textSizes;
	/**
	 * The photoborder resource scaled to the current photo's width and height; it is rebuilt
	 * whenever the photo changes.
	 */
	private Bitmap borderBitmap;
	private EditText textInput;
	private TextView textPreview;
	/**
	 * Gap between the touch point, in raw screen coordinates, and the preview's left and top
	 * margins, recorded on press and used on each move.
	 */
	private int dragOffsetX, dragOffsetY;
	private RelativeLayout textLayout;
	private List<Typeface> typefaces;
	/**
	 * Last text committed by the dialog's save button; the input and the preview both start from
	 * it.
	 */
	private String text = "Apps";
	private int fontIndex = 0;
	/**
	 * fontIndex indexes typefaces and fontNames together; sizeIndex indexes textSizes, so the
	 * starting value 2 selects "20".
	 */
	private int sizeIndex = 2;
	/**
	 * Static, and reset to red in every onCreate; the color dialog opens on this value.
	 */
	public static int textColor;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup runs inside a try with an empty catch, so an exception skips the remaining wiring
		// with no message.
		try {
			setContentView(R.layout.activity_second);
			adView = findViewById(R.id.adView);
			AdRequest adRequest = new AdRequest.Builder()
					.setRequestAgent("android_studio:ad_template").build();
			adView.loadAd(adRequest);
			totalFrame = findViewById(R.id.totalframe);
			photo = findViewById(R.id.photo);
			frame = findViewById(R.id.frame);
			photoBorder = findViewById(R.id.photoborder);
			borderBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.photoborder);
			// Scaling to the photo's pixel size lines the overlay up with the photo; an 800x600
			// photo gets an 800x600 border. finish() only asks for the activity to close, so the
			// statements after this if/else still run.
			if (SharedState.photoBitmap != null) {
				borderBitmap = Bitmap
						.createScaledBitmap(borderBitmap, SharedState.photoBitmap.getWidth(),
								SharedState.photoBitmap.getHeight(), true);
				photoBorder.setImageBitmap(borderBitmap);
				photo.setImageBitmap(SharedState.photoBitmap);
				photoBorder.setVisibility(View.VISIBLE);
			} else {
				finish();
			}
			textColor = Color.RED;
			typefaces = new ArrayList<Typeface>();
			try {
				// fontNames and typefaces are filled in the same loop, so a name and its typeface
				// share an index. A file that fails to load as a typeface is left out of both.
				File file = new File("/system/fonts");
				File[] fonts = file.listFiles();
				// Sized for every file in the folder and trimmed by copyOf below to the count that
				// loaded; 5 files with one failure give 4 names. If listFiles returns null the
				// outer catch leaves fontNames null and typefaces empty.
				fontNames = new String[fonts.length];
				for (int i = 0; i < fonts.length; i++) {
					try {
						Typeface tf = Typeface.createFromFile(fonts[i]);
						fontNames[typefaces.size()] = fonts[i].getName();
						typefaces.add(tf);
					} catch (Exception e) {
					}
				}
				fontNames = Arrays.copyOf(fontNames, typefaces.size());
			} catch (Exception e) {
			}
			// Seventeen sizes from 10 to 90 in steps of 5, stored as strings for the size list and
			// parsed with Float.parseFloat when applied as sp text sizes.
			textSizes = new String[] { "10", "15", "20", "25", "30", "35", "40",
					"45", "50", "55", "60", "65", "70", "75", "80", "85", "90" };
			textLayout = findViewById(R.id.textrellayout);
			textPreview = new TextView(this);
			RelativeLayout.LayoutParams textParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			// The preview is placed by its left and top margins, which the drag listener below
			// rewrites.
			textParams.leftMargin = 200;
			textParams.topMargin = 200;
			textParams.bottomMargin = -250;
			textParams.rightMargin = -250;
			textPreview.setLayoutParams(textParams);
			textLayout.addView(textPreview);
			// lets the user drag the text preview around
			textPreview.setOnTouchListener(new OnTouchListener() {
				public boolean onTouch(View view, MotionEvent event) {
					try {
						// Raw coordinates are relative to the screen, so they do not shift as the
						// view moves under the finger.
						final int X = (int) event.getRawX();
						final int Y = (int) event.getRawY();
						RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view
								.getLayoutParams();
						switch (event.getAction() & MotionEvent.ACTION_MASK) {
						case MotionEvent.ACTION_DOWN:
							// Example: a press at raw (300,260) with margins (200,200) stores
							// offset (100,60); a move to (350,300) then sets margins (250,240),
							// keeping the grabbed point under the finger.
							dragOffsetX = X - params.leftMargin;
							dragOffsetY = Y - params.topMargin;
							break;
						case MotionEvent.ACTION_UP:
							dragOffsetX = X - params.leftMargin;
							dragOffsetY = Y - params.topMargin;
							break;
						// Extra fingers are ignored; only the primary pointer drags.
						case MotionEvent.ACTION_POINTER_DOWN:
							break;
						case MotionEvent.ACTION_POINTER_UP:
							break;
						case MotionEvent.ACTION_MOVE:
							params.leftMargin = X - dragOffsetX;
							params.topMargin = Y - dragOffsetY;
							params.rightMargin = -250;
							params.bottomMargin = -250;
							view.setLayoutParams(params);
							break;
						}
						textLayout.invalidate();
					} catch (Exception e) {
					}
					// Returning true consumes the press, so the later move and up events keep
					// coming to this listener.
					return true;
				}
			});
			// The frame shown is whatever SharedState.frameIndex holds, which the frame dialog
			// also updates.
			frame.setBackgroundResource(SharedState.frames[SharedState.frameIndex]);
			photo.setOnTouchListener(new PhotoTouchListener(this));
			changePhotoView = findViewById(R.id.changephoto);
			changeFrameView = findViewById(R.id.changeframe);
			addTextView = findViewById(R.id.addtext);
			saveView = findViewById(R.id.save);
			changePhotoView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						showPhotoDialog();
					} catch (Exception e) {
					}
				}
			});
			changeFrameView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						showFrameDialog();
					} catch (Exception e) {
					}
				}
			});
			addTextView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						showAddTextDialog();
					} catch (Exception e) {
					}
				}
			});
			saveView.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// The drawing cache renders totalFrame and its child views as currently laid
					// out; the bitmap is handed over through SharedState before ThirdActivity
					// starts.
					totalFrame.setDrawingCacheEnabled(true);
					SharedState.framedBitmap = totalFrame.getDrawingCache();
					startActivity(new Intent(SecondActivity.this,
							ThirdActivity.class));
				}
			});
		} catch (Exception e) {
		}
	}
	protected void onResume() {
		try {
			// The null check covers an onCreate that threw before adView was assigned; the same
			// holds in onPause and onDestroy.
			if (adView != null) {
				adView.resume();
			}
		} catch (Exception e) {
		}
		super.onResume();
	}
	public void onPause() {
		try {
			if (adView != null) {
				adView.pause();
			}
		} catch (Exception e) {
		}
		super.onPause();
	}
	public void onDestroy() {
		try {
			if (adView != null) {
				adView.destroy();
			}
		} catch (Exception e) {
		}
		super.onDestroy();
	}
	protected void showAddTextDialog() {
		try {
			// A new dialog is built on each open; with setCancelable(false) the back key does not
			// close it and the save button does.
			textDialog = new Dialog(this);
			textDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			textDialog.setContentView(R.layout.dialogtext);
			textDialog.setCancelable(false);
			textDialog.show();
			textInput = textDialog.findViewById(R.id.yourtext);
			Button fontButton = textDialog.findViewById(R.id.textfont);
			Button sizeButton = textDialog.findViewById(R.id.textsize);
			Button colorButton = textDialog.findViewById(R.id.textcolor);
			Button saveButton = textDialog.findViewById(R.id.textsave);
			// The input and the preview are both set from the stored text, font, size and color,
			// so the dialog opens showing the current state.
			textInput.setText(text);
			// This guards against typefaces being shorter than fontIndex, for example when the
			// font listing threw.
			if (typefaces != null && typefaces.size() > fontIndex) {
				textInput.setTypeface(typefaces.get(fontIndex));
			}
			textInput.setTextSize(Float.parseFloat(textSizes[sizeIndex]));
			textInput.setTextColor(textColor);
			textPreview.setText(text);
			if (typefaces != null && typefaces.size() > fontIndex) {
				textPreview.setTypeface(typefaces.get(fontIndex));
			}
			textPreview.setTextSize(Float.parseFloat(textSizes[sizeIndex]));
			textPreview.setTextColor(textColor);
			// The font list's positions match typefaces indices, because fontNames was filled in
			// step with typefaces.
			fontButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						fontDialog = new Dialog(SecondActivity.this);
						fontDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						fontDialog.setContentView(R.layout.fontsdialoglayout);
						fontDialog.show();
						ListView fonts = fontDialog
								.findViewById(R.id.fontslist);
						fonts.setAdapter(new FontAdapter());
						fonts.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The chosen position is stored, so the next text dialog opens
								// with the same font.
								fontIndex = position;
								if (typefaces != null && typefaces.size() > fontIndex) {
									textInput.setTypeface(typefaces.get(fontIndex));
									textPreview.setTypeface(typefaces.get(fontIndex));
								}
								fontDialog.dismiss();
							}
						});
					} catch (Exception e) {
					}
				}
			});
			sizeButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						textSizeDialog = new Dialog(SecondActivity.this);
						textSizeDialog
								.requestWindowFeature(Window.FEATURE_NO_TITLE);
						textSizeDialog.setContentView(R.layout.fontsdialoglayout);
						textSizeDialog.show();
						ListView sizes = textSizeDialog
								.findViewById(R.id.fontslist);
						sizes.setAdapter(new TextSizeAdapter());
						sizes.setOnItemClickListener(new OnItemClickListener() {
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// Size changes apply to the input and the preview at once, before
								// the text itself is saved.
								sizeIndex = position;
								textInput.setTextSize(Float
										.parseFloat(textSizes[sizeIndex]));
								textPreview.setTextSize(Float
										.parseFloat(textSizes[sizeIndex]));
								textSizeDialog.dismiss();
							}
						});
					} catch (Exception e) {
					}
				}
			});
			colorButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						showColorDialog();
					} catch (Exception e) {
					}
				}
			});
			saveButton.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						// Font, size and color take effect immediately, but the text only changes
						// here; trim drops leading and trailing spaces.
						text = textInput.getText().toString().trim();
						textPreview.setText(text);
						textDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * Cancelling leaves textColor as it was; a selection updates the static textColor and both
	 * text views.
	 */
	private void showColorDialog() {
		ColorPickerDialog dialog = new ColorPickerDialog(this, textColor,
				new ColorPickerDialog.OnColorSelectedListener() {
					@Override
					public void onCancel(ColorPickerDialog dialog) {
					}
					@Override
					public void onColorSelected(ColorPickerDialog dialog,
							int color) {
						textColor = color;
						textInput.setTextColor(color);
						textPreview.setTextColor(color);
					}
				});
		dialog.show();
	}
	/**
	 * Choosing a cell is handled inside FrameAdapter, which dismisses frameDialog, so that field
	 * must be set before the grid can be clicked.
	 */
	protected void showFrameDialog() {
		try {
			frameDialog = new Dialog(this);
			frameDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			frameDialog.setContentView(R.layout.grid_layout);
			frameDialog.show();
			GridView grid = frameDialog.findViewById(R.id.gridview);
			grid.setAdapter(new FrameAdapter(this));
		} catch (Exception e) {
		}
	}
	protected void showPhotoDialog() {
		try {
			photoDialog = new Dialog(this);
			photoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			photoDialog.setContentView(R.layout.photodialog);
			photoDialog.show();
			Button camera = photoDialog.findViewById(R.id.camera);
			Button gallery = photoDialog.findViewById(R.id.gallery);
			// The camera path writes the capture to MainActivity.imageFile through EXTRA_OUTPUT,
			// the same file cropPhoto hands to CropImage, and uses request code 2.
			camera.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent(
								MediaStore.ACTION_IMAGE_CAPTURE);
						try {
							Uri mImageCaptureUri = null;
							String state = Environment.getExternalStorageState();
							if (Environment.MEDIA_MOUNTED.equals(state)) {
								mImageCaptureUri = Uri
										.fromFile(MainActivity.imageFile);
							} else {
								try {
									mImageCaptureUri = Uri
											.fromFile(MainActivity.imageFile);
								} catch (Exception e) {
								}
							}
							intent.putExtra(MediaStore.EXTRA_OUTPUT,
									mImageCaptureUri);
							intent.putExtra("return-data", true);
							// Without a camera app an ActivityNotFoundException is caught here,
							// and the dialog is still dismissed.
							startActivityForResult(intent, 2);
						} catch (ActivityNotFoundException e) {
						}
						photoDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
			gallery.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					try {
						Intent intent = new Intent(Intent.ACTION_PICK);
						intent.setType("image/*");
						// Request code 1; the picked content URI is copied to a file in
						// onActivityResult before cropping.
						startActivityForResult(intent, 1);
						photoDialog.dismiss();
					} catch (Exception e) {
					}
				}
			});
		} catch (Exception e) {
		}
	}
	/**
	 * CropImage is given the shared image file's path with a 1:1 aspect; its result comes back
	 * with request code 3.
	 */
	private void cropPhoto() {
		try {
			Intent intent = new Intent(this, CropImage.class);
			intent.putExtra("image-path", MainActivity.imageFile.getPath());
			intent.putExtra("scale", true);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			startActivityForResult(intent, 3);
		} catch (Exception e) {
		}
	}
	// request codes: 1 gallery pick, 2 camera capture, 3 crop
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On cancel or failure the current photo is left unchanged.
		if (resultCode != RESULT_OK)
			return;
		switch (requestCode) {
		case 1:
			try {
				// Copies the picked image into MainActivity.imageFile so that cropping always
				// works on that one file path.
				InputStream inputStream = getContentResolver().openInputStream(
						data.getData());
				FileOutputStream fileOutputStream = new FileOutputStream(
						MainActivity.imageFile);
				if (!MainActivity.imageFile.exists()) {
					MainActivity.imageFile.createNewFile();
				}
				SharedState.copyStream(inputStream, fileOutputStream);
				fileOutputStream.close();
				inputStream.close();
				cropPhoto();
			} catch (Exception e) {
			}
			break;
		case 2:
			try {
				cropPhoto();
			} catch (Exception e) {
			}
			break;
		case 3:
			try {
				// A crop result without "image-path" returns early, which also skips the super
				// call below; the photo is decoded from MainActivity.imageFile, not from the
				// returned path.
				if (data.getStringExtra("image-path") == null) {
					return;
				}
				SharedState.photoBitmap = BitmapFactory.decodeFile(MainActivity.imageFile
						.getAbsolutePath());
				// The border is rescaled from its original resource to the new photo's dimensions,
				// keeping the overlay aligned.
				borderBitmap = Bitmap.createScaledBitmap(
						BitmapFactory.decodeResource(getResources(), R.drawable.photoborder),
						SharedState.photoBitmap.getWidth(), SharedState.photoBitmap.getHeight(), true);
				photoBorder.setImageBitmap(borderBitmap);
				photo.setImageBitmap(SharedState.photoBitmap);
				photoBorder.setVisibility(View.VISIBLE);
				if (SharedState.photoBitmap != null) {
					photo.setImageBitmap(SharedState.photoBitmap);
				}
			} catch (Exception e) {
			}
			break;
		}
		// Reached for all three request codes unless an early return was taken.
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Holds the image view of one grid cell.
	 */
	public class ViewHolder {
		private ImageView imageView;
	}
	/**
	 * One grid cell per entry in SharedState.frames. Every getView call inflates a new cell and
	 * reuses the single ViewHolder instance, overwriting its imageView.
	 */
	public class FrameAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private ViewHolder holder;
		public FrameAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			holder = new ViewHolder();
		}
		public int getCount() {
			return SharedState.frames.length;
		}
		public Object getItem(int position) {
			return SharedState.frames[position];
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				convertView = inflater.inflate(R.layout.griditem, null);
			} catch (Exception e) {
				return convertView;
			}
			try {
				holder.imageView = convertView
						.findViewById(R.id.image);
				// Cells are sized from the screen width; a 1080-pixel screen gives 432 by 240.
				int width = (int) (MainActivity.screenWidth / 2.5);
				int height = (int) (width / 1.8);
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						width, height);
				params.leftMargin = 5;
				params.rightMargin = 5;
				params.topMargin = 5;
				params.bottomMargin = 5;
				params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
				holder.imageView.setLayoutParams(params);
				holder.imageView.setImageResource(SharedState.frames[position]);
				// The final position is captured per cell; storing it in SharedState.frameIndex
				// keeps the choice for later onCreate calls too.
				convertView.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						SharedState.frameIndex = position;
						frame.setBackgroundResource(SharedState.frames[SharedState.frameIndex]);
						frameDialog.dismiss();
					}
				});
			} catch (Exception e) {
			}
			return convertView;
		}
	}
	/**
	 * Needs fontNames to be non-null; each row shows a font's name drawn in that font, and the
	 * row's position becomes fontIndex.
	 */
	class FontAdapter extends BaseAdapter {
		public int getCount() {
			return fontNames.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.list, parent,
					false);
			TextView title = convertView.findViewById(R.id.title);
			title.setText(fontNames[position]);
			title.setTypeface(typefaces.get(position));
			return convertView;
		}
	}
	/**
	 * Rows show the textSizes strings, and a row's position becomes sizeIndex.
	 */
	class TextSizeAdapter extends BaseAdapter {
		public int getCount() {
			return textSizes.length;
		}
		public Object getItem(int position) {
			return null;
		}
		public long getItemId(int position) {
			return position;
		}
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView = getLayoutInflater().inflate(R.layout.list, parent,
					false);
			TextView title = convertView.findViewById(R.id.title);
			title.setText(textSizes[position]);
			return convertView;
		}
	}
}
