/*
 * Lays the dialog out in code as swatch, red, green and blue sliders, OK and Cancel, in that child
 * order. Each slider move rebuilds the colour from all three bars into color and repaints the
 * swatch. OK passes that field on, while Cancel and back both reach onCancel through the dialog's
 * cancel listener.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.SeekBar;

/**
 * Red, green and blue sliders that start at the given colour, beside a swatch of the result. OK
 * reports the colour; Cancel, or backing out, calls onCancel.
 */
public class ColorPickerDialog extends Dialog implements SeekBar.OnSeekBarChangeListener {
	public interface OnColorSelectedListener {
		void onColorSelected(ColorPickerDialog dialog, int color);
		void onCancel(ColorPickerDialog dialog);
	}
	private final SeekBar[] bars = new SeekBar[3];
	private final View swatch;
	private int color;
	public ColorPickerDialog(Context context, int color, final OnColorSelectedListener listener) {
		super(context);
		// Must come before setContentView, since Android refuses window features once content is
		// set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		swatch = new View(context);
		layout.addView(swatch, LinearLayout.LayoutParams.MATCH_PARENT, 120);
		// Alpha is not read, so the colour built from the bars is always opaque.
		int[] channels = { Color.red(color), Color.green(color), Color.blue(color) };
		for (int i = 0; i < 3; i++) {
			bars[i] = new SeekBar(context);
			bars[i].setMax(255);
			bars[i].setProgress(channels[i]);
			bars[i].setOnSeekBarChangeListener(this);
			layout.addView(bars[i]);
		}
		// The bars got their progress before this listener was set, so nothing has fired yet. This
		// call seeds color and the swatch, and its arguments are never read.
		onProgressChanged(null, 0, false);
		Button ok = new Button(context);
		ok.setText("OK");
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				listener.onColorSelected(ColorPickerDialog.this, ColorPickerDialog.this.color);
				dismiss();
			}
		});
		layout.addView(ok);
		Button cancel = new Button(context);
		cancel.setText("Cancel");
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				cancel();
			}
		});
		layout.addView(cancel);
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface dialog) {
				listener.onCancel(ColorPickerDialog.this);
			}
		});
		setContentView(layout);
	}
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// Example: bars at 0, 0 and 255 give opaque blue, 0xFF0000FF.
		color = Color.rgb(bars[0].getProgress(), bars[1].getProgress(), bars[2].getProgress());
		swatch.setBackgroundColor(color);
	}
	public void onStartTrackingTouch(SeekBar bar) {
	}
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
