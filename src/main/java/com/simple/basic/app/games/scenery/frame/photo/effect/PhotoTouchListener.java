/*
 * Keeps one matrix for the gesture and a snapshot of it, taken when a drag or pinch starts. Every
 * move rebuilds the matrix from that snapshot, so offsets and scales are measured from the
 * gesture's start rather than piling up. After every event, whatever its kind, the matrix is set
 * on both the photo and the border.
 */
package com.simple.basic.app.games.scenery.frame.photo.effect;

import android.content.Context;
import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnTouchListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

/**
 * One finger drags the photo, two fingers pinch-zoom it about their midpoint. The same image
 * matrix goes to SecondActivity.photoBorder, which is stretched to the photo's size, so the two
 * stay one to one.
 */
public class PhotoTouchListener implements OnTouchListener {
	private static final int NONE = 0, DRAG = 1, ZOOM = 2;
	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private int mode = NONE;
	private float startX, startY, midX, midY, startDistance;
	public PhotoTouchListener(Context context) {
	}
	public boolean onTouch(View view, MotionEvent event) {
		ImageView photo = (ImageView) view;
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			// Carries on from the matrix the photo is drawn with now, fitCenter before the first
			// touch, so it does not jump.
			matrix.set(photo.getImageMatrix());
			photo.setScaleType(ScaleType.MATRIX);
			SecondActivity.photoBorder.setScaleType(ScaleType.MATRIX);
			startDrag(event, 0);
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			startDistance = distance(event);
			// Fingers under 10 pixels apart keep the drag going, which also keeps the later
			// division off a near-zero distance.
			if (startDistance > 10f) {
				savedMatrix.set(matrix);
				midX = (event.getX(0) + event.getX(1)) / 2;
				midY = (event.getY(0) + event.getY(1)) / 2;
				mode = ZOOM;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// The finger that stays goes on dragging.
			startDrag(event, event.getActionIndex() == 0 ? 1 : 0);
			break;
		case MotionEvent.ACTION_UP:
			mode = NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			if (mode == DRAG) {
				matrix.set(savedMatrix);
				// Down at 50,50 then a move to 70,80 translates by 20,30 from the snapshot.
				matrix.postTranslate(event.getX() - startX, event.getY() - startY);
			} else if (mode == ZOOM) {
				// Fingers 40 apart that spread to 80 give scale 2, pivoting on their starting
				// midpoint.
				float scale = distance(event) / startDistance;
				matrix.set(savedMatrix);
				matrix.postScale(scale, scale, midX, midY);
			}
			break;
		}
		photo.setImageMatrix(matrix);
		SecondActivity.photoBorder.setImageMatrix(matrix);
		// Returning true claims the gesture, so the view keeps getting its later events.
		return true;
	}
	private void startDrag(MotionEvent event, int pointerIndex) {
		savedMatrix.set(matrix);
		startX = event.getX(pointerIndex);
		startY = event.getY(pointerIndex);
		mode = DRAG;
	}
	private float distance(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
